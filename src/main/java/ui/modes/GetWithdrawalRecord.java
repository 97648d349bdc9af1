/*
 * One entry in the list that WithdrawDepositRecordActivity loads: the amount as a double, the bank
 * name and the withdrawal date as millisecond text. The string getters return "" for null, and
 * money is 0.0 when unset.
 */
package ui.modes;

public class GetWithdrawalRecord {
    private double money;
    private String bankname;
    private String withdrawaldate; // 毫秒时间

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getBankname() {
        return bankname == null ? "" : bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getWithdrawaldate() {
        return withdrawaldate == null ? "" : withdrawaldate;
    }

    public void setWithdrawaldate(String withdrawaldate) {
        this.withdrawaldate = withdrawaldate;
    }
}
