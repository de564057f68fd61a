// Stand-in for com.amap.api.services.poisearch.PoiSearch (AMap search SDK, which no registry here serves): searchPOIAsyn() answers, on the main thread with
// code 1000, the page asked for of the places of the stand-in place list (StandInPlaces) whose name or address
// contains the keyword (all for an empty one), in the query's city, and within the bound when one is set.
// searchPOIIdAsyn() answers the place with that id (or null with code 1901, invalid parameter).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers POI searches from StandInPlaces rather than AMap's web service, posting each answer to
 * the main looper. searchPOIAsyn filters by keyword, city and optional bound, then slices one
 * page.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String query;
        final String category;
        final String city;
        int pageSize = 20;
        int pageNum = 1;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 1. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    public PoiSearch(Context context, Query query) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null");
        }
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void setQuery(Query query) {
        mQuery = query;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> page = new ArrayList<>();
        Query query = mQuery;
        if (query != null) {
            List<StandInPlaces.Place> found = new ArrayList<>();
            for (StandInPlaces.Place place : StandInPlaces.search(query.query, query.city)) {
                if (mBound == null || StandInPlaces.distance(mBound.center.getLatitude(), mBound.center.getLongitude(),
                        place.latitude, place.longitude) <= mBound.radiusInMeters) {
                    found.add(place);
                }
            }
            // Sizes and page numbers below 1 count as 1; pageSize 3 with pageNum 2 gives from 3
            // and returns items 3 to 5 of the matches.
            int size = Math.max(1, query.pageSize);
            int from = (Math.max(1, query.pageNum) - 1) * size;
            for (int i = from; i < found.size() && i < from + size; i++) {
                page.add(found.get(i).toPoiItem());
            }
        }
        final PoiResult result = new PoiResult(page);
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onPoiSearched(result, 1000);
            }
        });
    }

    public void searchPOIIdAsyn(String poiId) {
        StandInPlaces.Place match = null;
        for (StandInPlaces.Place place : StandInPlaces.all()) {
            // A null id matches nothing, so the item is null and the code is 1901.
            if (place.id.equals(poiId)) {
                match = place;
            }
        }
        final PoiItem item = match != null ? match.toPoiItem() : null;
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onPoiItemSearched(item, item != null ? 1000 : 1901);
            }
        });
    }
}
