// Stand-in for com.amap.api.services.geocoder.GeocodeQuery (AMap search SDK, which no registry here serves): an address to place, optionally in a city.
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
