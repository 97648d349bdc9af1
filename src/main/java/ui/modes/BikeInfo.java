/*
 * Carries one unfinished trip: lock mac, bike number, start time, position, password and
 * secretKey. The string fields come back as "" when null, and the numeric fields read 0 when
 * unset.
 */
package ui.modes;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 登录返回的未结束行程. Serializable because it travels inside a serialized BaseDataObject, and
 * Parcelable because RegisterActivity hands it to MainActivity in a Bundle.
 */
@SuppressWarnings("serial")
public class BikeInfo implements Serializable, Parcelable {
    private String mac; // 带 nklk_ 前缀
    private String bikenumber;
    private long starttime; // 毫秒
    private double lat;
    private double lon;
    private String password; // 逗号分隔的十进制字节, 同 VehicleMAC
    private String secretKey;

    public BikeInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: mac, bikenumber, starttime, lat, lon,
     * password, secretKey. A field added or moved in one method but not in the other shifts every
     * later value.
     */
    protected BikeInfo(Parcel in) {
        mac = in.readString();
        bikenumber = in.readString();
        starttime = in.readLong();
        lat = in.readDouble();
        lon = in.readDouble();
        password = in.readString();
        secretKey = in.readString();
    }

    /**
     * Android finds this public static field by name to rebuild a BikeInfo from a Parcel; newArray
     * only makes an empty array of the given size.
     */
    public static final Creator<BikeInfo> CREATOR = new Creator<BikeInfo>() {
        @Override
        public BikeInfo createFromParcel(Parcel in) {
            return new BikeInfo(in);
        }

        @Override
        public BikeInfo[] newArray(int size) {
            return new BikeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 tells Android the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives it back, so a missing string survives the
        // round trip and the getters still turn it into "".
        dest.writeString(mac);
        dest.writeString(bikenumber);
        dest.writeLong(starttime);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeString(password);
        dest.writeString(secretKey);
    }

    public String getMac() {
        return mac == null ? "" : mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getBikenumber() {
        return bikenumber == null ? "" : bikenumber;
    }

    public void setBikenumber(String bikenumber) {
        this.bikenumber = bikenumber;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getPassword() {
        return password == null ? "" : password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSecretKey() {
        return secretKey == null ? "" : secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
