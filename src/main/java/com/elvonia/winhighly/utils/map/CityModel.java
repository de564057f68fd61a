package com.elvonia.winhighly.utils.map;

import java.io.Serializable;

/**
 * A located city (name, area code). The last fix's address and coordinates are kept in static
 * fields, shared by every reader and overwritten by each successful fix.
 */
public class CityModel implements Serializable {

    /** Address of the last successful fix; null until there is one. */
    public static String address;
    /** Longitude of the last successful fix, as text. */
    public static String longitude;
    /** Latitude of the last successful fix, as text. */
    public static String latitude;

    private String name;
    private String code;

    public static String getLongitude() {
        return longitude;
    }

    public static void setLongitude(String longitude) {
        CityModel.longitude = longitude;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static void setLatitude(String latitude) {
        CityModel.latitude = latitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
