/*
 * Holds one charging pile's record as plain fields, read and written only through accessors. Every
 * String getter turns a null field into "", so callers can show or compare text without null
 * checks, while the Double coordinates come back as stored and may be null.
 */
package ui.modes;

public class BluePile {
    private String bikeelectricity;// json	可充电量
    private String blueAddress; // json 	地址(省市区街道)
    private String blueDesc; // json	蓝牙桩地址描述
    private String blueName;//json	名称
    private String blueNumber; // json	编号
    private String id;
    /**
     * Boxed Double rather than double, so a missing coordinate stays null; unboxing getLat() into
     * a double when nothing was set throws NullPointerException.
     */
    private Double lat; // json	纬度
    private Double lon; // json	经度

    /**
     * Returns "" rather than null when no value was set, the same rule each String getter in this
     * class follows.
     */
    public String getBikeelectricity() {
        return bikeelectricity == null ? "" : bikeelectricity;
    }

    public void setBikeelectricity(String bikeelectricity) {
        this.bikeelectricity = bikeelectricity;
    }

    public String getBlueAddress() {
        return blueAddress == null ? "" : blueAddress;
    }

    public void setBlueAddress(String blueAddress) {
        this.blueAddress = blueAddress;
    }

    public String getBlueDesc() {
        return blueDesc == null ? "" : blueDesc;
    }

    public void setBlueDesc(String blueDesc) {
        this.blueDesc = blueDesc;
    }

    public String getBlueName() {
        return blueName == null ? "" : blueName;
    }

    public void setBlueName(String blueName) {
        this.blueName = blueName;
    }

    public String getBlueNumber() {
        return blueNumber == null ? "" : blueNumber;
    }

    public void setBlueNumber(String blueNumber) {
        this.blueNumber = blueNumber;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

}
