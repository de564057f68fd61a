/*
 * Builds a search request for Publicpart/searchFor from a keyword, a page, a category type and
 * optional coordinates, each set through a setter that returns this.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 *	搜索
 */
public final class SearchForApi implements IRequestApi {

    /**  搜索关键字 */
    private String search;
    /**
     * page defaults to 0 when not set, and type does too, which is the first category in its list.
     */
    private int page;
    /**  搜索种类 0商品1资讯2圈子3供求 */
    private int type;
    /**
     * Coordinates are strings and stay null unless setLat and setLng are called.
     */
    private String lat;
    private String lng;

    public SearchForApi setSearch(String search) {
        this.search = search;
        return this;
    }

    public SearchForApi setPage(int page) {
        this.page = page;
        return this;
    }

    public SearchForApi setType(int type) {
        this.type = type;
        return this;
    }

    public SearchForApi setLat(String lat) {
        this.lat = lat;
        return this;
    }

    public SearchForApi setLng(String lng) {
        this.lng = lng;
        return this;
    }

    @Override
    public String getApi() {
        return "Publicpart/searchFor";
    }
}
