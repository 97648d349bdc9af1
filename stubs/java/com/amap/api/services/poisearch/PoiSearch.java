// Stand-in for AMap search SDK com.amap.api.services.poisearch.PoiSearch: keyword search over the
// names in the stand-in's place list (stubs/resources/amap/places.json), one page of the query's
// size (pages counted from 1), delivered on the main looper with AMap's success code 1000.
// An empty keyword matches nothing.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import org.json.JSONObject;

import java.util.ArrayList;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private int pageSize = 20;
        private int pageNum = 1;

        /**
         * Type and city are ignored here; AMap narrows the search by them.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<PoiItem> found = new ArrayList<>();
                int skip = (query.pageNum - 1) * query.pageSize;
                for (JSONObject place : Places.all()) {
                    String name = place.optString("name");
                    if (query.keyword.isEmpty() || !name.contains(query.keyword)) {
                        continue;
                    }
                    if (skip > 0) {
                        skip--;
                    } else if (found.size() < query.pageSize) {
                        found.add(new PoiItem(new LatLonPoint(place.optDouble("lat"), place.optDouble("lon")),
                                name, place.optString("address")));
                    }
                }
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(found), 1000);
                }
            }
        });
    }
}
