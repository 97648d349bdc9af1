// Stand-in for AMap 3D map SDK com.amap.api.maps.model.BitmapDescriptor: an icon for the renderer;
// nothing is drawn here; it keeps the bitmap it was made from, if any.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
