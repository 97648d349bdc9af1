// Stand-in for AMap search SDK com.amap.api.services.geocoder.GeocodeSearch: reverse geocoding over
// the stand-in's place list (stubs/resources/amap/places.json). The address is that of the
// nearest place, returned at once, or delivered on the main looper with AMap's success code 1000.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.Places;

import org.json.JSONObject;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** The address of the place nearest the query's point (the real SDK asks its server: not on the main thread). */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
        LatLng at = new LatLng(query.point.getLatitude(), query.point.getLongitude());
        JSONObject nearest = null;
        float best = Float.MAX_VALUE;
        for (JSONObject place : Places.all()) {
            float d = AMapUtils.calculateLineDistance(at, new LatLng(place.optDouble("lat"), place.optDouble("lon")));
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        String city = nearest.optString("city");
        String district = nearest.optString("district");
        return new RegeocodeAddress(nearest.optString("province") + city + district + nearest.optString("address"), city, district);
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RegeocodeAddress address = getFromLocation(query);
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(address), 1000);
                }
            }
        });
    }
}
