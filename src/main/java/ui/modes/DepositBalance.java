/*
 * Deposit options reply: BaseData's code and description, a list of DepositBean tiers and
 * cashCardPrice as text. getInfo returns the stored list itself, which is null when absent, while
 * cashCardPrice reads "" when missing.
 */
package ui.modes;

import java.util.ArrayList;

public class DepositBalance extends BaseData {
    private ArrayList<DepositBean> info;
    private String cashCardPrice;

    public ArrayList<DepositBean> getInfo() {
        return info;
    }

    public void setInfo(ArrayList<DepositBean> info) {
        this.info = info;
    }

    public String getCashCardPrice() {
        return cashCardPrice == null ? "" : cashCardPrice;
    }

    public void setCashCardPrice(String cashCardPrice) {
        this.cashCardPrice = cashCardPrice;
    }

    /**
     * One deposit tier, with its amount and type both kept as strings and returned as "" when
     * null.
     */
    public static class DepositBean {
        private String money;
        private String type; // 押金档位, 作为 getPrepayid 的 type

        public String getMoney() {
            return money == null ? "" : money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getType() {
            return type == null ? "" : type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
