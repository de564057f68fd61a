// Stand-in for com.amap.api.maps.model.MyLocationStyle (AMap 3D map SDK, which no registry here serves): how the device location is shown; kept, not drawn.
package com.amap.api.maps.model;

public final class MyLocationStyle {

    public static final int LOCATION_TYPE_LOCATION_ROTATE = 4;

    private long mInterval = 1000;
    private int mMyLocationType = LOCATION_TYPE_LOCATION_ROTATE;
    private BitmapDescriptor mIcon;
    private boolean mShowMyLocation = true;

    public MyLocationStyle interval(long interval) {
        mInterval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        mMyLocationType = type;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        mShowMyLocation = show;
        return this;
    }
}
