// Stand-in for AMap 3D map SDK com.amap.api.maps.model.BitmapDescriptor: an icon for the renderer;
// nothing is drawn here, so it carries no image.
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
