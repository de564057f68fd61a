// Stand-in for com.amap.api.maps.model.MarkerOptions (AMap 3D map SDK, which no registry here serves): what a marker is to be; kept, not drawn.
package com.amap.api.maps.model;

public final class MarkerOptions {

    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private boolean mDraggable;
    private boolean mFlat;
    private int mPeriod = 20;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        mDraggable = draggable;
        return this;
    }

    public MarkerOptions period(int period) {
        mPeriod = period;
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        mFlat = flat;
        return this;
    }
}
