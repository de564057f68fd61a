// Part of the stand-in for the AMap SDKs (which no registry here serves): the device location they report comes
// from a setting, the string resources stub_location_* in res/values/stubs_location.xml (latitude, longitude,
// province, city, ad_code, address; city_code and district are there for people reading it). Without them the
// fix has error code 12.
package com.amap.api.location;

import android.content.Context;
import android.content.res.Resources;

public final class StandInLocation {

    private StandInLocation() {
    }

    public static AMapLocation read(Context context) {
        AMapLocation location = new AMapLocation("amap-stand-in");
        try {
            location.setLatitude(Double.parseDouble(string(context, "latitude")));
            location.setLongitude(Double.parseDouble(string(context, "longitude")));
            location.setPlace(string(context, "province"), string(context, "city"), string(context, "ad_code"),
                    string(context, "address"));
            location.setAccuracy(30f);
            location.setTime(System.currentTimeMillis());
        } catch (Resources.NotFoundException | NumberFormatException e) {
            location.setErrorCode(12);
        }
        return location;
    }

    private static String string(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("stub_location_" + name, "string", context.getPackageName());
        if (id == 0) {
            throw new Resources.NotFoundException("string/stub_location_" + name);
        }
        return resources.getString(id);
    }
}
