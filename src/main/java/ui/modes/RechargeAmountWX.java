/*
 * Read-only pair of an int type and a money string; missing money reads as "".
 */
package ui.modes;

public class RechargeAmountWX {
    private int type;
    private String money;

    public int getType() {
        return type;
    }

    public String getMoney() {
        return money == null ? "" : money;
    }
}
