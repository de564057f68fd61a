// Stand-in for com.amap.api.services.core.PoiItem (AMap search SDK, which no registry here serves): one place of
// the stand-in place list (StandInPlaces): its name (title), street address (snippet), point and codes.
package com.amap.api.services.core;

public class PoiItem {

    private final StandInPlaces.Place mPlace;

    PoiItem(StandInPlaces.Place place) {
        mPlace = place;
    }

    public String getTitle() {
        return mPlace.name;
    }

    public String getSnippet() {
        return mPlace.address;
    }

    public LatLonPoint getLatLonPoint() {
        return mPlace.point();
    }

    public String getProvinceCode() {
        return StandInPlaces.PROVINCE_CODE;
    }

    public String getCityCode() {
        return StandInPlaces.CITY_CODE;
    }

    public String getAdCode() {
        return mPlace.adCode;
    }

    @Override
    public String toString() {
        return mPlace.name;
    }
}
