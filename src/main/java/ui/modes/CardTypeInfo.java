/*
 * Card status reply: BaseData's code and description plus name, state and remaining days as
 * strings. Getters return "" for null, so a missing state never equals the "1" that marks a valid
 * card.
 */
package ui.modes;

public class CardTypeInfo extends BaseData {
    private String name;
    private String state; // "1" 卡有效
    private String remainingTime; // 剩余天数

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state == null ? "" : state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRemainingTime() {
        return remainingTime == null ? "" : remainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }
}
