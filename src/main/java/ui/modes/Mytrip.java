/*
 * One past trip record with id, bike number, fee, start and end times and distance, all kept as
 * strings. Each getter returns "" for a null field, so an absent value and an empty one look the
 * same to callers.
 */
package ui.modes;

public class Mytrip {
    private String id; // 行程id
    private String bikenumber;
    /**
     * Fee is text, so a caller that sums or compares fees has to parse it, and the "" returned for
     * a missing fee will not parse as a number.
     */
    private String fee;
    private String starttime; // 毫秒时间
    private String endtime;
    private String distance;

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBikenumber() {
        return bikenumber == null ? "" : bikenumber;
    }

    public void setBikenumber(String bikenumber) {
        this.bikenumber = bikenumber;
    }

    public String getFee() {
        return fee == null ? "" : fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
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

    public String getDistance() {
        return distance == null ? "" : distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
