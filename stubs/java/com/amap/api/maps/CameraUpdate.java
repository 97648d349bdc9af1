// Stand-in for AMap 3D map SDK com.amap.api.maps.CameraUpdate: a change of camera, applied by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The new position. Bounds centre the camera; once the map view has a size, the zoom is the
     * largest (at most 19, 256-pixel tiles) that shows the bounds inside the padding.
     */
    CameraPosition apply(CameraPosition from, int width, int height) {
        LatLng newTarget = target != null ? target : from.target;
        float newZoom = Float.isNaN(zoom) ? from.zoom : zoom;
        if (bounds != null) {
            LatLng sw = bounds.southwest, ne = bounds.northeast;
            newTarget = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            if (width > 2 * padding && height > 2 * padding) {
                double dx = Math.max(ne.longitude - sw.longitude, 1e-6) / 360;
                double dy = Math.max(mercator(ne.latitude) - mercator(sw.latitude), 1e-6) / (2 * Math.PI);
                double zx = Math.log((width - 2 * padding) / (256 * dx)) / Math.log(2);
                double zy = Math.log((height - 2 * padding) / (256 * dy)) / Math.log(2);
                newZoom = (float) Math.max(3, Math.min(19, Math.min(zx, zy)));
            }
        }
        return new CameraPosition(newTarget, newZoom, from.tilt, from.bearing);
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
