// Stand-in for AMap 3D map SDK com.amap.api.maps.model.Marker: a marker kept in the map's list.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Marker {
    private final List<Marker> map;
    private final LatLng position;
    private final ArrayList<BitmapDescriptor> icons = new ArrayList<>();
    private String title;
    private String snippet;
    private boolean infoWindowShown;

    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        if (options.icon != null) {
            icons.add(options.icon);
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public void showInfoWindow() {
        // Only sets a flag here; AMap also draws the info window on the map.
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        map.remove(this);
    }
}
