// Stand-in for AMap search SDK com.amap.api.services.geocoder.GeocodeResult (forward geocoding is
// never asked for here; the type is in the listener).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
