// Stand-in for com.amap.api.services.geocoder.GeocodeSearch (AMap search SDK, which no registry here serves): answers from the stand-in place list
// (StandInPlaces), on the main thread with code 1000. Reverse geocoding names the nearest place; geocoding finds
// the places whose name or formatted address contains the name asked for, or is contained in it.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener mListener;

    public GeocodeSearch(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null");
        }
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        StandInPlaces.Place place = StandInPlaces.nearest(query.point.getLatitude(), query.point.getLongitude());
        final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(place));
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onRegeocodeSearched(result, 1000);
            }
        });
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        List<StandInPlaces.Place> found = new ArrayList<>();
        String name = query.locationName != null ? query.locationName : "";
        for (StandInPlaces.Place place : StandInPlaces.all()) {
            if (!name.isEmpty() && place.inCity(query.city)
                    && (place.matches(name) || name.contains(place.formatAddress()))) {
                found.add(place);
            }
        }
        final GeocodeResult result = new GeocodeResult(query, found);
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onGeocodeSearched(result, 1000);
            }
        });
    }
}
