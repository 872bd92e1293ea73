// Stand-in for AMap's place search: answers from the places file on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    // Keyword and city filter, then within the bound sorted by distance; pages start at 1.
    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ArrayList<PoiItem> found = new ArrayList<>();
            for (PoiItem p : Places.ALL) {
                // Matching is a plain substring test in this stub, done locally rather than by
                // AMap's server search.
                if (Places.matches(p, query.keyword, query.city)
                        && (bound == null || Places.distance(p.getLatLonPoint(), bound.center) <= bound.radius)) {
                    found.add(p);
                }
            }
            if (bound != null) {
                Collections.sort(found, Comparator.comparingDouble(p -> Places.distance(p.getLatLonPoint(), bound.center)));
            }
            int from = Math.min(found.size(), (query.pageNum - 1) * query.pageSize);
            int to = Math.min(found.size(), from + query.pageSize);
            listener.onPoiSearched(new PoiResult(new ArrayList<>(found.subList(from, to))), 1000);
        });
    }

    public static class Query {
        final String keyword, city;
        int pageSize = 20, pageNum = 1;

        /**
         * The types argument is dropped in this stub, so no category filter applies, unlike AMap's
         * Query, which limits results to those POI types.
         */
        public Query(String keyword, String types, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public void setPageNum(int num) {
            pageNum = num;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }
}
