// Not in the AMap search SDK: the stand-in's place list, read once from /amap/places.json
// (stubs/resources), in place of AMap's remote place data. Each entry has name, province, city,
// district, address, lat and lon.
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class Places {
    private static List<JSONObject> places;

    public static synchronized List<JSONObject> all() {
        if (places == null) {
            try (InputStream in = Places.class.getResourceAsStream("/amap/places.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                JSONArray array = new JSONArray(out.toString("UTF-8"));
                places = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    places.add(array.getJSONObject(i));
                }
            } catch (Exception e) {
                throw new IllegalStateException("amap/places.json", e);
            }
        }
        return places;
    }
}
