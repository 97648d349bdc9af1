/*
 * Result of ending a ride: red packet, bike number, price, distance, duration, trip id, and start
 * and end times, all as text. It is Serializable, so Java serialization can write it whole. Every
 * getter turns null into "".
 */
package ui.modes;

import java.io.Serializable;

public class VehicleLock implements Serializable {
    private String redbag; // 红包金额, "" 或 "0" 没有
    private String bikenumber;
    private String price;
    private String distance; // 米
    private String totaltime; // 分钟
    private String id; // 行程id
    private String starttime;
    private String endtime;

    /**
     * Per the field note both "" and "0" mean no red packet, so a check must test both. A value
     * such as "0.00" is not caught by a plain equals("0").
     */
    public String getRedbag() {
        return redbag == null ? "" : redbag;
    }

    public void setRedbag(String redbag) {
        this.redbag = redbag;
    }

    public String getBikenumber() {
        return bikenumber == null ? "" : bikenumber;
    }

    public void setBikenumber(String bikenumber) {
        this.bikenumber = bikenumber;
    }

    public String getPrice() {
        return price == null ? "" : price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Metres, not the kilometres of PersonalInfo: 1500 here is 1.5 there.
     */
    public String getDistance() {
        return distance == null ? "" : distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Minutes, while PersonalInfo's totaltime is in hours.
     */
    public String getTotaltime() {
        return totaltime == null ? "" : totaltime;
    }

    public void setTotaltime(String totaltime) {
        this.totaltime = totaltime;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStarttime() {
        return starttime == null ? "" : starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime == null ? "" : endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }
}
