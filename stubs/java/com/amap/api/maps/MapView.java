// Stand-in for AMap 3D map SDK com.amap.api.maps.MapView: the renderer's native code cannot load here,
// so this view draws nothing and hands out one in-memory AMap.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    /** The map "loads" once the view is created: OnMapLoadedListener fires on the main looper. */
    public void onCreate(Bundle savedInstanceState) {
        post(new Runnable() {
            @Override
            public void run() {
                getMap().loaded();
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Destroying the map switches its location layer off, which deactivates the LocationSource. */
    public void onDestroy() {
        getMap().setMyLocationEnabled(false);
    }
}
