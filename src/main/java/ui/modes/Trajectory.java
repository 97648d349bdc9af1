/*
 * One track point whose latitude and longitude stay text. Both getters return "" when unset, so
 * check for empty before parsing.
 */
package ui.modes;

public class Trajectory {
    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude == null ? "" : latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude == null ? "" : longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
