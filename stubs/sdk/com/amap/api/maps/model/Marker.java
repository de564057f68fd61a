// Stand-in for com.amap.api.maps.model.Marker (AMap 3D map SDK, which no registry here serves): a marker kept by the AMap object, not drawn.
package com.amap.api.maps.model;

public final class Marker {

    private final MarkerOptions mOptions;
    private boolean mInfoWindowShown;

    public Marker(MarkerOptions options) {
        mOptions = options;
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
    }
}
