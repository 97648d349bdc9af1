/*
 * Refund progress: a planned date, a remark and a state code, all as text. Getters map null to "",
 * so a missing state is "" and matches none of "0", "1" or "2".
 */
package ui.modes;

public class UserRefundState {
    private String planDate;
    private String remark;
    private String state; // "0","1","2" 退款进度

    public String getPlanDate() {
        return planDate == null ? "" : planDate;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getState() {
        return state == null ? "" : state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
