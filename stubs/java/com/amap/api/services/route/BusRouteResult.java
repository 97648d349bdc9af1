// Stand-in for AMap search SDK com.amap.api.services.route.BusRouteResult (only driving routes are asked
// for here; the type is in the listener).
package com.amap.api.services.route;

public class BusRouteResult {
}
