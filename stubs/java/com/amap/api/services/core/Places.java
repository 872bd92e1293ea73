// Not in AMap: the stand-in server's data, places.txt (name|address|district|city|lat|lng|province).
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Places {
    public static final List<PoiItem> ALL = new ArrayList<>();

    static {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Places.class.getResourceAsStream("/com/amap/api/services/places.txt"), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    ALL.add(new PoiItem(line.split("\\|")));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // The formatted address, as reverse geocoding gives it: city + district + address.
    public static String address(PoiItem p) {
        return p.getCityName() + p.getAdName() + p.getSnippet();
    }

    public static boolean matches(PoiItem p, String words, String city) {
        return p.getCityName().startsWith(city) && (p.getTitle().contains(words) || address(p).contains(words));
    }

    // Haversine distance in metres.
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double p1 = Math.toRadians(a.getLatitude()), p2 = Math.toRadians(b.getLatitude());
        double dl = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
