/*
 * Request descriptor for a paged collect list: chained setters record type, page, show and a
 * lat/lng pair in any order, and getApi returns a constant path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 收藏列表
 */
public final class CollectListApi implements IRequestApi {
    private String type;

    private int page;

    private int show;

    /**
     * Coordinates are kept as strings, not numbers, so whatever text the caller passes is stored
     * as given; both stay null unless set.
     */
    private String lat;
    private String lng;

    public CollectListApi setType(String type) {
        this.type = type;
        return this;
    }

    public CollectListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public CollectListApi setShow(int show) {
        this.show = show;
        return this;
    }

    public CollectListApi setLat(String lat) {
        this.lat = lat;
        return this;
    }

    public CollectListApi setLng(String lng) {
        this.lng = lng;
        return this;
    }

    @Override
    public String getApi() {
        return "Goods/collectList";
    }
}
