/*
 * Snapshot of an unlock: the constructor sets all eleven fields, and no method changes them
 * afterwards. Getters cover the bike, position, battery, status, lock address, start time and trip
 * id.
 */
package ui.modes;

/**
 * 开锁时保存在本地的行程 (Gson 存进 SharedPreferences), 用于开锁后补报 unlockAfter 和恢复骑行界面.
 * Getters return null for missing Strings: callers check bikenumber, guid and mac for null.
 */
public class UnlockSave2 {
    private String token;
    private int userId;
    private int errorcode;
    private int status;
    private String bikenumber;
    private String lon;
    private String lat;
    private int lockelectricity;
    private String mac;
    private long startTime; // 毫秒, 0 表示没有
    private String guid; // 行程 guid

    /**
     * Stores each argument as given, with no null or range checks. Argument order matters here:
     * lon comes before lat.
     */
    public UnlockSave2(String token, int userId, int errorcode, int status, String bikenumber, String lon, String lat,
                       int lockelectricity, String mac, long startTime, String guid) {
        this.token = token;
        this.userId = userId;
        this.errorcode = errorcode;
        this.status = status;
        this.bikenumber = bikenumber;
        this.lon = lon;
        this.lat = lat;
        this.lockelectricity = lockelectricity;
        this.mac = mac;
        this.startTime = startTime;
        this.guid = guid;
    }

    public String getGuid() {
        return guid;
    }

    public String getBikenumber() {
        return bikenumber;
    }

    public int getLockelectricity() {
        return lockelectricity;
    }

    public String getLon() {
        return lon;
    }

    public String getLat() {
        return lat;
    }

    public int getStatus() {
        return status;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Zero means no start time, per the field note, so elapsed time only makes sense when this is
     * positive; now minus 0 would give the whole epoch span.
     */
    public long getStartTime() {
        return startTime;
    }
}
