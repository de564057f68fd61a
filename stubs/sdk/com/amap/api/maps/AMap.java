// Stand-in for com.amap.api.maps.AMap (AMap 3D map SDK, which no registry here serves): the map object keeps the camera, markers, multi-point overlays, styles and
// listeners and draws nothing. With my-location enabled and an OnMyLocationChangeListener set, the listener gets
// the device location of the setting (com.amap.api.location.StandInLocation) once, on the main thread.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.StandInLocation;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The style given to setMyLocationStyle is stored but never read, so its location type and
 * interval change nothing here, and the one report is sent only after both
 * setMyLocationEnabled(true) and a listener are in place; once sent, nothing resets the flag for
 * this map, and destroy drops a report still waiting on the main thread.
 */
public final class AMap {

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMultiPointClickListener {
        boolean onPointClick(MultiPointItem pointItem);
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<MultiPointOverlay> mOverlays = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(39.904, 116.407), 10, 0, 0);
    private MyLocationStyle mMyLocationStyle;
    private boolean mMyLocationEnabled;
    private boolean mMyLocationReported;
    private OnMyLocationChangeListener mMyLocationListener;
    private OnMultiPointClickListener mMultiPointClickListener;

    private final Runnable mReportMyLocation = this::reportMyLocation;

    AMap(Context context) {
        mContext = context;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.applyTo(mCamera);
    }

    public void clear() {
        mMarkers.clear();
        mOverlays.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public MultiPointOverlay addMultiPointOverlay(MultiPointOverlayOptions options) {
        MultiPointOverlay overlay = new MultiPointOverlay(options);
        mOverlays.add(overlay);
        return overlay;
    }

    public void setOnMultiPointClickListener(OnMultiPointClickListener listener) {
        mMultiPointClickListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        mMyLocationStyle = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        scheduleMyLocation();
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mMyLocationListener = listener;
        scheduleMyLocation();
    }

    void destroy() {
        mHandler.removeCallbacks(mReportMyLocation);
        mMyLocationListener = null;
    }

    private void reportMyLocation() {
        if (mMyLocationEnabled && mMyLocationListener != null && !mMyLocationReported) {
            mMyLocationReported = true;
            mMyLocationListener.onMyLocationChange(StandInLocation.read(mContext));
        }
    }

    private void scheduleMyLocation() {
        if (mMyLocationEnabled && mMyLocationListener != null && !mMyLocationReported) {
            mHandler.removeCallbacks(mReportMyLocation);
            mHandler.post(mReportMyLocation);
        }
    }
}
