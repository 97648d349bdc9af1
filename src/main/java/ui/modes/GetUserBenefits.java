/*
 * Earnings summary with today's earnings, total revenue and balance, all doubles with no null
 * case. A value the reply lacks reads as 0.0, the same as a true zero.
 */
package ui.modes;

public class GetUserBenefits {
    private double todayearnings;
    private double sumrevenue;
    private double balance;

    public double getTodayearnings() {
        return todayearnings;
    }

    public void setTodayearnings(double todayearnings) {
        this.todayearnings = todayearnings;
    }

    public double getSumrevenue() {
        return sumrevenue;
    }

    public void setSumrevenue(double sumrevenue) {
        this.sumrevenue = sumrevenue;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
}
