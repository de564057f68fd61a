// Stand-in for com.amap.api.services.geocoder.RegeocodeAddress (AMap search SDK, which no registry here serves): the address of a point, from the nearest place
// of the stand-in place list.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.StandInPlaces;

public class RegeocodeAddress {

    private final StandInPlaces.Place mPlace;

    RegeocodeAddress(StandInPlaces.Place place) {
        mPlace = place;
    }

    public String getFormatAddress() {
        return mPlace.formatAddress();
    }

    public String getAdCode() {
        return mPlace.adCode;
    }

    public String getCityCode() {
        return StandInPlaces.CITY_CODE;
    }

    public String getCountryCode() {
        return StandInPlaces.COUNTRY_CODE;
    }
}
