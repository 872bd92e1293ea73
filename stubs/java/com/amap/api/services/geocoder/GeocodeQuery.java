// Stand-in for AMap's GeocodeQuery: a place name, limited to a city ("" = any).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String name, city;

    public GeocodeQuery(String name, String city) {
        this.name = name;
        this.city = city;
    }
}
