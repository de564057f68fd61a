// Stand-in for com.amap.api.services.help.Tip (AMap search SDK, which no registry here serves): one input tip, a place of the stand-in place list.
package com.amap.api.services.help;

import com.amap.api.services.core.StandInPlaces;

public class Tip {

    private final StandInPlaces.Place mPlace;

    Tip(StandInPlaces.Place place) {
        mPlace = place;
    }

    @Override
    public String toString() {
        return mPlace.name;
    }
}
