// Stand-in for com.amap.api.maps.model.MultiPointOverlayOptions (AMap 3D map SDK, which no registry here serves): icon and anchor of a MultiPointOverlay.
package com.amap.api.maps.model;

public final class MultiPointOverlayOptions {

    private BitmapDescriptor mIcon;
    private float mAnchorU = 0.5f;
    private float mAnchorV = 0.5f;

    public MultiPointOverlayOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MultiPointOverlayOptions anchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        return this;
    }
}
