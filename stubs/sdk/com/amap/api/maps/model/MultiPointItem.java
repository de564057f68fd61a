// Stand-in for com.amap.api.maps.model.MultiPointItem (AMap 3D map SDK, which no registry here serves): one point of a MultiPointOverlay.
package com.amap.api.maps.model;

public class MultiPointItem {

    private final LatLng mLatLng;

    public MultiPointItem(LatLng latLng) {
        mLatLng = latLng;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }
}
