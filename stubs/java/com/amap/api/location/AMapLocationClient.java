// Stand-in for AMap location SDK com.amap.api.location.AMapLocationClient: the device's position.
// The position is the setting "lybike.location" (Java system property "lat,lon", read at every fix;
// default 30.5728,104.0668). After startLocation a fix goes to every listener on the main looper,
// then again each interval of the option (once only when setOnceLocation(true)), until
// stopLocation or onDestroy.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            String[] latLon = System.getProperty("lybike.location", "30.5728,104.0668").split(",");
            AMapLocation location = new AMapLocation("lbs");
            location.setLatitude(Double.parseDouble(latLon[0].trim()));
            location.setLongitude(Double.parseDouble(latLon[1].trim()));
            if (!option.onceLocation) {
                handler.postDelayed(this, option.interval);
            }
            for (AMapLocationListener listener : new ArrayList<>(listeners)) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    /** Adds a listener; every listener set gets each fix. */
    public void setLocationListener(AMapLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() {
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }
}
