// Stand-in for com.amap.api.maps.model.BitmapDescriptor (AMap 3D map SDK, which no registry here serves): an icon, kept as its resource id (nothing is drawn).
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
