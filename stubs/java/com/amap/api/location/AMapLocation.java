// Stand-in for AMap location SDK com.amap.api.location.AMapLocation: a fix, as the real one an
// android.location.Location with AMap's error code (0 = success) and error text.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }
}
