// Part of the stand-in for the AMap search SDK (which no registry here serves): the small place list that POI
// search, input tips, geocoding and reverse geocoding answer from, ten places in Hangzhou around the stand-in
// device location of res/values/stubs_location.xml (coordinates approximate).
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class StandInPlaces {

    public static final String PROVINCE = "浙江省";
    public static final String PROVINCE_CODE = "330000";
    public static final String CITY = "杭州市";
    public static final String CITY_CODE = "0571";
    public static final String COUNTRY_CODE = "156";

    public static final class Place {
        public final String id;
        public final String name;
        public final String address;
        public final String district;
        public final String adCode;
        public final double latitude;
        public final double longitude;

        Place(String id, String name, String address, String district, String adCode, double latitude,
              double longitude) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.district = district;
            this.adCode = adCode;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /** Province, city, district and street address run together, as AMap formats an address. */
        public String formatAddress() {
            return PROVINCE + CITY + district + address;
        }

        public boolean matches(String keyword) {
            return keyword == null || keyword.isEmpty() || name.contains(keyword) || formatAddress().contains(keyword);
        }

        /** The city filter of a query: empty, or the city's name / city code, or this place's district / adcode. */
        public boolean inCity(String city) {
            // Prefix tests in both directions let a short name like "杭州" or a longer one starting
            // with the full city name pass.
            return city == null || city.isEmpty() || CITY.startsWith(city) || city.startsWith(CITY)
                    || CITY_CODE.equals(city) || district.equals(city) || adCode.equals(city);
        }

        public PoiItem toPoiItem() {
            return new PoiItem(this);
        }

        public LatLonPoint point() {
            return new LatLonPoint(latitude, longitude);
        }
    }

    private static final List<Place> PLACES = Collections.unmodifiableList(Arrays.asList(
            new Place("STUB0001", "保俶路社区服务中心", "北山街道保俶路", "西湖区", "330106", 30.2726, 120.1524),
            new Place("STUB0002", "断桥残雪", "北山街", "西湖区", "330106", 30.2590, 120.1510),
            new Place("STUB0003", "黄龙体育中心", "黄龙路1号", "西湖区", "330106", 30.2680, 120.1370),
            new Place("STUB0004", "文三路数码街区", "文三路", "西湖区", "330106", 30.2790, 120.1400),
            new Place("STUB0005", "浙江大学玉泉校区", "浙大路38号", "西湖区", "330106", 30.2640, 120.1240),
            new Place("STUB0006", "西溪湿地", "天目山路518号", "西湖区", "330106", 30.2700, 120.0630),
            new Place("STUB0007", "武林广场", "武林广场1号", "拱墅区", "330105", 30.2717, 120.1640),
            new Place("STUB0008", "湖滨步行街", "东坡路", "上城区", "330102", 30.2570, 120.1640),
            new Place("STUB0009", "河坊街", "河坊街", "上城区", "330102", 30.2440, 120.1700),
            new Place("STUB0010", "杭州东站", "天城路1号", "上城区", "330102", 30.2910, 120.2130)));

    private StandInPlaces() {
    }

    public static List<Place> all() {
        return PLACES;
    }

    public static List<Place> search(String keyword, String city) {
        List<Place> found = new ArrayList<>();
        for (Place place : PLACES) {
            if (place.matches(keyword) && place.inCity(city)) {
                found.add(place);
            }
        }
        return found;
    }

    public static Place nearest(double latitude, double longitude) {
        Place nearest = null;
        double best = Double.MAX_VALUE;
        for (Place place : PLACES) {
            double distance = distance(latitude, longitude, place.latitude, place.longitude);
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        return nearest;
    }

    /** Great-circle distance in metres (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Uses a mean Earth radius of 6371008.8 m; min(1, …) keeps rounding from pushing asin past
        // its domain into NaN.
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
