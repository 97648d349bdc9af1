// Stand-in for AMap search SDK com.amap.api.services.route.RouteSearch: a drive route through the
// query's start, waypoints and end, one step per leg, each step a straight line between its two
// points with its length in metres; delivered on the main looper with AMap's success code 1000.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final List<LatLonPoint> passedByPoints;

        /**
         * Mode, avoid polygons and avoid road are ignored here; AMap plans the route around them.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<LatLonPoint> points = new ArrayList<>();
                points.add(query.fromAndTo.from);
                if (query.passedByPoints != null) {
                    points.addAll(query.passedByPoints);
                }
                points.add(query.fromAndTo.to);
                List<DriveStep> steps = new ArrayList<>();
                float total = 0;
                for (int i = 1; i < points.size(); i++) {
                    LatLonPoint a = points.get(i - 1), b = points.get(i);
                    float d = AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                            new LatLng(b.getLatitude(), b.getLongitude()));
                    total += d;
                    steps.add(new DriveStep(Arrays.asList(a, b), d, i < points.size() - 1 ? "到达途经地" : "到达目的地"));
                }
                List<DrivePath> paths = new ArrayList<>();
                paths.add(new DrivePath(steps, total));
                if (listener != null) {
                    listener.onDriveRouteSearched(new DriveRouteResult(paths, query.fromAndTo.from, query.fromAndTo.to), 1000);
                }
            }
        });
    }
}
