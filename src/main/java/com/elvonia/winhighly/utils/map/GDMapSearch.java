/*
 * Provides map POI search and input-tip lookup through a singleton that is itself the listener for
 * both SDK services. init() builds one PoiSearch and one Inputtips from a context. Each query
 * method first calls checkNull(), which throws if PoiSearch is missing, and then sets a query and
 * starts an asynchronous request. Results arrive in onPoiSearched() and onGetInputtips(), which
 * pass them to the callbacks stored by the two setters, and release() clears all of this state.
 */
package com.elvonia.winhighly.utils.map;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.List;

/**
 * desc: 高德搜索
 */
public class GDMapSearch implements PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener {
    private PoiSearch poiSearch;
    private Inputtips inputTips;

    /**
     * Created with double-checked locking in get(); the lock is taken only while the field is
     * still null.
     */
    private static GDMapSearch gdMapSearch;

    public static GDMapSearch get() {
        if (gdMapSearch == null) {
            synchronized (GDMapSearch.class) {
                if (gdMapSearch == null) {
                    gdMapSearch = new GDMapSearch();
                }
            }
        }
        return gdMapSearch;
    }

    private GDMapSearch() {
    }

    /**
     * Must be called before any query. Privacy display and consent are reported before the
     * services are built, and the default tips query is empty and limited to its city.
     */
    public void init(Context context) {
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);
        try {
            poiSearch = new PoiSearch(context, null);
            poiSearch.setOnPoiSearchListener(this);
            InputtipsQuery inputQuery = new InputtipsQuery("", "");
            inputQuery.setCityLimit(true);
            inputTips = new Inputtips(context, inputQuery);
            inputTips.setInputtipsListener(this);
        } catch (AMapException e) {
            // The exception is only logged. If PoiSearch failed to build, the query methods throw
            // through checkNull().
            e.printStackTrace();
        }
    }

    public void setOnInputTipsQueryCallback(OnInputTipsQueryCallback onInputTipsQueryCallback) {
        this.onInputTipsQueryCallback = onInputTipsQueryCallback;
    }

    public void setOnQueryCallback(OnQueryCallback onQueryCallback) {
        this.onQueryCallback = onQueryCallback;
    }

    public void searchPOIIdAsyn(String poiId) {
        checkNull();
        poiSearch.searchPOIIdAsyn(poiId);
    }

    /**
     * 输入关键字查询
     *
     * @param newText  输入关键字
     * @param cityName 当前城市
     */
    public void inputTipsQuery(String newText, String cityName) {
        checkNull();
        // checkNull() checks only poiSearch, so a missing inputTips is skipped here without error.
        if (null == inputTips) {
            return;
        }
        // Each call replaces the previous query and is restricted to cityName. Results come back
        // in onGetInputtips().
        InputtipsQuery inputtipsQuery = new InputtipsQuery(newText, cityName);
        inputtipsQuery.setCityLimit(true);
        inputTips.setQuery(inputtipsQuery);
        inputTips.requestInputtipsAsyn();
    }

    public void queryKey(String queryKey, String city) {
        checkNull();
        // Uses an empty category and asks for the first page of 20 results. Each call replaces the
        // previous query.
        PoiSearch.Query query = new PoiSearch.Query(queryKey, "", city);
        query.setPageSize(20);
        query.setPageNum(1);
        poiSearch.setQuery(query);
        poiSearch.searchPOIAsyn();
    }

    public void setBound(String mLat, String mLng) {
        checkNull();
        // Both strings go through Double.parseDouble, so null or non-numeric text throws. The
        // point is built latitude first, and the bound is a circle of radius 1000 around it.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(Double.parseDouble(mLat), Double.parseDouble(mLng)), 1000));
    }

    private void checkNull() {
        if (null == poiSearch) {
            // Thrown for every query call made before init() or after release().
            throw new IllegalArgumentException("请先调用初始化函数 init()");
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        if (null != onQueryCallback) {
            // Only result code 1000 is forwarded. Any other code is dropped, so the callback hears
            // nothing on failure.
            if (rCode == 1000) {
                onQueryCallback.onGetQueryPoiItems(poiResult.getPois(), rCode);
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // Unlike POI results, tips are forwarded with their code unfiltered.
        if (null != onInputTipsQueryCallback) {
            onInputTipsQueryCallback.onGetInputTips(list, rCode);
        }
    }

    public interface OnQueryCallback {
        void onGetQueryPoiItems(List<PoiItem> poiItemList, int rCode);
    }

    private OnQueryCallback onQueryCallback;

    public interface OnInputTipsQueryCallback {
        void onGetInputTips(List<Tip> list, int rCode);
    }

    private OnInputTipsQueryCallback onInputTipsQueryCallback;

    /**
     * Detaches both SDK listeners and drops the services and callbacks. Afterwards, init() and the
     * setters must be called again before searching.
     */
    public void release() {
        if (null != poiSearch) {
            poiSearch.setOnPoiSearchListener(null);
            poiSearch = null;
        }
        if (null != inputTips) {
            inputTips.setInputtipsListener(null);
            inputTips = null;
        }
        if (null != onInputTipsQueryCallback) {
            onInputTipsQueryCallback = null;
        }
        if (null != onQueryCallback) {
            onQueryCallback = null;
        }
    }
}
