// Stand-in for AMap 3D map SDK com.amap.api.maps.UiSettings: controls of the rendered map; nothing is
// drawn here, so the settings are accepted and have no effect.
package com.amap.api.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setLogoBottomMargin(int margin) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
