// Stand-in for com.amap.api.location.AMapLocationClientOption (AMap location SDK, which no registry here serves):
// of the options the app sets, only once-location and the interval change what the stand-in client does.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving,
        Hight_Accuracy
    }

    private AMapLocationMode mLocationMode = AMapLocationMode.Hight_Accuracy;
    private boolean mOnceLocation;
    private long mInterval = 2000;
    private boolean mLocationCacheEnable = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        mLocationMode = mode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        mOnceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        mInterval = interval;
        return this;
    }

    public void setLocationCacheEnable(boolean enable) {
        mLocationCacheEnable = enable;
    }

    boolean isOnceLocation() {
        return mOnceLocation;
    }

    long getInterval() {
        return mInterval;
    }
}
