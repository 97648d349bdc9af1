/*
 * Holds one advertisement as three strings: ad_url, jump_url and time. Each getter turns a missing
 * value into "", so callers must treat "" as absent, including for time, which stays text and
 * needs parsing.
 */
package ui.modes;

public class Adver {
    private String ad_url;
    private String jump_url;
    private String time; // 显示秒数

    public String getAd_url() {
        return ad_url == null ? "" : ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public String getJump_url() {
        return jump_url == null ? "" : jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getTime() {
        return time == null ? "" : time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
