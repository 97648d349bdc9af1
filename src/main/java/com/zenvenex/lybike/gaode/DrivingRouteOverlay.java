/*
 * Draws one driving route from a DrivePath onto an AMap as a single polyline, with start, end and
 * waypoint markers, and can later remove them or fit the camera to the route. The start and target
 * points are converted once in the constructor, while the route points are rebuilt from the path's
 * steps each time they are needed. addToMap keeps what it adds in fields so that removeFromMap can
 * take it off again. The width is read only inside addToMap, so it must be set before that call.
 */
package com.zenvenex.lybike.gaode;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：把一条驾车路线画到地图上，路线为一条折线，另有起点、终点和途经点标记
 */
public class DrivingRouteOverlay {
    private AMap mAMap;
    private DrivePath mDrivePath;
    private LatLng mStartPoint;
    private LatLng mTargetPoint;
    /**
     * Line width handed to PolylineOptions; it stays 18 unless setRouteWidth changes it.
     */
    private float mRouteWidth = 18f;
    /**
     * Collects every marker that addToMap adds; calling addToMap twice adds a second set to this
     * list.
     */
    private List<Marker> mMarkers = new ArrayList<>();
    private Polyline mPolyline;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint target) {
        mAMap = aMap;
        mDrivePath = path;
        mStartPoint = toLatLng(start);
        mTargetPoint = toLatLng(target);
    }

    /**
     * 设置路线宽度，在 addToMap 之前调用
     */
    public void setRouteWidth(float width) {
        mRouteWidth = width;
    }

    /**
     * 添加路线、起终点和途经点到地图上
     */
    public void addToMap() {
        List<LatLng> points = getPathPoints();
        // 0xFF3DAAC5 is an ARGB int with full opacity.
        mPolyline = mAMap.addPolyline(new PolylineOptions().addAll(points).width(mRouteWidth).color(0xFF3DAAC5));
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mStartPoint).title("起点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mTargetPoint).title("终点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
        // 途经点：到达途经地的那一段路的最后一个点
        for (DriveStep step : mDrivePath.getSteps()) {
            List<LatLonPoint> line = step.getPolyline();
            // Only steps whose assistant action is the arrive-at-waypoint text get a marker, and
            // empty polylines are skipped so that get(size - 1) never runs on an empty list.
            if ("到达途经地".equals(step.getAssistantAction()) && !line.isEmpty()) {
                mMarkers.add(mAMap.addMarker(new MarkerOptions().position(toLatLng(line.get(line.size() - 1))).title("途经点")
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))));
            }
        }
    }

    /**
     * 去掉本图层在地图上的路线和标记
     */
    public void removeFromMap() {
        // The null check lets removeFromMap run before addToMap, or twice in a row, without
        // failing.
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
    }

    /**
     * 移动镜头，使整条路线都在屏幕内
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // The bounds cover the start and target points as well as every step point.
        for (LatLng point : getPathPoints()) {
            builder.include(point);
        }
        // The 50 is the padding in pixels kept between the route bounds and the map edges.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    /**
     * 起点、各段路的点、终点，依次相连
     */
    private List<LatLng> getPathPoints() {
        // For two steps with 3 and 2 points the list holds 1 + 3 + 2 + 1 = 7 points; start and
        // target are added even when they coincide with the first or last step point.
        List<LatLng> points = new ArrayList<>();
        points.add(mStartPoint);
        for (DriveStep step : mDrivePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                points.add(toLatLng(point));
            }
        }
        points.add(mTargetPoint);
        return points;
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
