// Stand-in for AMap's geocoder: answers from the places file on the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    // The nearest place's formatted address; a null query answers 1901 (invalid parameter).
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(() -> {
            if (query == null) {
                listener.onRegeocodeSearched(null, 1901);
                return;
            }
            PoiItem best = null;
            for (PoiItem p : Places.ALL) {
                // The query's radius and coordinate type are dropped in this stub, so the nearest
                // place is named however far away it is, whereas AMap searches only within that
                // radius.
                if (best == null || Places.distance(p.getLatLonPoint(), query.point)
                        < Places.distance(best.getLatLonPoint(), query.point)) {
                    best = p;
                }
            }
            listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(Places.address(best))), 1000);
        });
    }

    // Every place whose name or address contains the query's name.
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        handler.post(() -> {
            List<GeocodeAddress> found = new ArrayList<>();
            for (PoiItem p : Places.ALL) {
                if (Places.matches(p, query.name, query.city)) {
                    found.add(new GeocodeAddress(p.getLatLonPoint(), p.getAdName()));
                }
            }
            listener.onGeocodeSearched(new GeocodeResult(found), 1000);
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }
}
