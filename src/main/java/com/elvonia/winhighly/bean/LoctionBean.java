/*
 * Holds a location as three Strings and implements Parcelable so it can be passed in an Intent or
 * Bundle; writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.elvonia.winhighly.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The current location, stored by SpUtil and sent as the lat/lng/cityCode headers.
 */
public class LoctionBean implements Parcelable {
    private String cityCode;
    private String lat;
    private String lng;

    /**
     * Lets callers build an empty instance and fill it through the setters.
     */
    public LoctionBean() {
    }

    /**
     * Reads cityCode, lat and lng in the order writeToParcel writes them; swapping either side
     * would put lat into cityCode. A null written by writeString reads back as null.
     */
    protected LoctionBean(Parcel in) {
        cityCode = in.readString();
        lat = in.readString();
        lng = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityCode);
        dest.writeString(lat);
        dest.writeString(lng);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must be a public static field named CREATOR for the platform to rebuild instances from a
     * Parcel.
     */
    public static final Creator<LoctionBean> CREATOR = new Creator<LoctionBean>() {
        @Override
        public LoctionBean createFromParcel(Parcel in) {
            return new LoctionBean(in);
        }

        @Override
        public LoctionBean[] newArray(int size) {
            return new LoctionBean[size];
        }
    };

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
