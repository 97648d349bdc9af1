/*
 * Holds one saved search entry: a title, a snippet and a latitude. The title and snippet getters
 * turn null into "", so an entry stored without them reads back as empty text. Latitude is a plain
 * double, 0.0 when never set.
 */
package ui.modes;

/**
 * 常用地址搜索记录, Gson 存进 SharedPreferences.
 */
public class LocationInfo {
    private String locationTitle;
    private String locationSnippet;
    private double locationLatitude;

    public String getLocationTitle() {
        return locationTitle == null ? "" : locationTitle;
    }

    public void setLocationTitle(String locationTitle) {
        this.locationTitle = locationTitle;
    }

    public String getLocationSnippet() {
        return locationSnippet == null ? "" : locationSnippet;
    }

    public void setLocationSnippet(String locationSnippet) {
        this.locationSnippet = locationSnippet;
    }

    public void setLocationLatitude(double locationLatitude) {
        this.locationLatitude = locationLatitude;
    }
}
