// Stand-in for com.amap.api.maps.MapView (AMap 3D map SDK, which no registry here serves): a plain FrameLayout (light grey, nothing drawn) that owns an AMap
// object; the lifecycle calls only matter to onDestroy, which stops the AMap's pending reports.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private AMap mMap;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFFE8EAED);
    }

    public AMap getMap() {
        if (mMap == null) {
            mMap = new AMap(getContext());
        }
        return mMap;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        if (mMap != null) {
            mMap.destroy();
        }
    }
}
