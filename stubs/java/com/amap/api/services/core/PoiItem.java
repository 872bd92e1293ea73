// Stand-in for AMap search's PoiItem: one place of the places file.
package com.amap.api.services.core;

public class PoiItem {
    private final String title, snippet, adName, cityName, provinceName;
    private final LatLonPoint point;

    PoiItem(String[] f) {
        title = f[0];
        snippet = f[1];
        adName = f[2];
        cityName = f[3];
        point = new LatLonPoint(Double.parseDouble(f[4]), Double.parseDouble(f[5]));
        provinceName = f[6];
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getAdName() {
        return adName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
