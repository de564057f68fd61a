// Stand-in for com.amap.api.maps.UiSettings (AMap 3D map SDK, which no registry here serves): the map's controls; kept, nothing is drawn.
package com.amap.api.maps;

public final class UiSettings {

    private boolean mZoomControlsEnabled = true;
    private boolean mMyLocationButtonEnabled;
    private int mLogoBottomMargin;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }

    public void setLogoBottomMargin(int margin) {
        mLogoBottomMargin = margin;
    }
}
