// Stand-in for com.amap.api.location.AMapLocation (AMap location SDK, which no registry here serves): a fix, an
// android.location.Location with the administrative names of the place it is in.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int mErrorCode;
    private String mProvince;
    private String mCity;
    private String mAdCode;
    private String mAddress;

    AMapLocation(String provider) {
        super(provider);
    }

    void setPlace(String province, String city, String adCode, String address) {
        mProvince = province;
        mCity = city;
        mAdCode = adCode;
        mAddress = address;
    }

    void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    /** 0 = a good fix. */
    public int getErrorCode() {
        return mErrorCode;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getAdCode() {
        return mAdCode;
    }

    public String getAddress() {
        return mAddress;
    }
}
