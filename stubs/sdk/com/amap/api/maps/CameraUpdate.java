// Stand-in for com.amap.api.maps.CameraUpdate (AMap 3D map SDK, which no registry here serves): a change of the camera; null/NaN parts are left as they are.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;
    final float tilt;
    final float bearing;

    CameraUpdate(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    CameraPosition applyTo(CameraPosition current) {
        return new CameraPosition(target != null ? target : current.target,
                Float.isNaN(zoom) ? current.zoom : zoom,
                Float.isNaN(tilt) ? current.tilt : tilt,
                Float.isNaN(bearing) ? current.bearing : bearing);
    }
}
