// Stand-in for com.amap.api.services.geocoder.GeocodeResult (AMap search SDK, which no registry here serves): the answer to a GeocodeQuery, the places of the
// stand-in list whose address matches (the app reads nothing from it).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.StandInPlaces;

import java.util.List;

public class GeocodeResult {

    private final GeocodeQuery mQuery;
    private final List<StandInPlaces.Place> mPlaces;

    GeocodeResult(GeocodeQuery query, List<StandInPlaces.Place> places) {
        mQuery = query;
        mPlaces = places;
    }
}
