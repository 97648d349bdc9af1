// Stand-in for AMap search SDK com.amap.api.services.route.DriveStep: one leg of a drive path, with
// its points, its length in metres and AMap's assistant action ("到达途经地" at a waypoint,
// "到达目的地" at the end).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
    private final List<LatLonPoint> polyline;
    private final float distance;
    private final String assistantAction;

    DriveStep(List<LatLonPoint> polyline, float distance, String assistantAction) {
        this.polyline = polyline;
        this.distance = distance;
        this.assistantAction = assistantAction;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public float getDistance() {
        return distance;
    }

    public String getAssistantAction() {
        return assistantAction;
    }
}
