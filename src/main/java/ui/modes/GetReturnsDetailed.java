/*
 * One earnings entry with the bike number, the earnings date as millisecond text and the amount as
 * a double. The string getters return "" for null and earning reads 0.0 when unset, so the date
 * must be parsed as a number before it can be used as a time.
 */
package ui.modes;

import java.io.Serializable;

public class GetReturnsDetailed implements Serializable {
    private String bikenumber;
    private String earningsdate; // 毫秒时间
    private double earning;

    public String getBikenumber() {
        return bikenumber == null ? "" : bikenumber;
    }

    public void setBikenumber(String bikenumber) {
        this.bikenumber = bikenumber;
    }

    public String getEarningsdate() {
        return earningsdate == null ? "" : earningsdate;
    }

    public void setEarningsdate(String earningsdate) {
        this.earningsdate = earningsdate;
    }

    public double getEarning() {
        return earning;
    }

    public void setEarning(double earning) {
        this.earning = earning;
    }
}
