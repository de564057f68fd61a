/*
 * Request for Goods/getGoodsListByType. It has the same city_code, tid, page and show fields and
 * chained setters as the getGoodsHead request, but returns a different path. An unset page or show
 * stays 0, and an unset string stays null.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

public final class GetGoodsListByTypeApi implements IRequestApi {

    private String city_code;
    private String tid;
    private int page;
    private int show;

    public GetGoodsListByTypeApi setCityCode(String city_code) {
        this.city_code = city_code;
        return this;
    }

    public GetGoodsListByTypeApi setTid(String tid) {
        this.tid = tid;
        return this;
    }

    public GetGoodsListByTypeApi setPage(int page) {
        this.page = page;
        return this;
    }

    public GetGoodsListByTypeApi setShow(int show) {
        this.show = show;
        return this;
    }

    @Override
    public String getApi() {
        return "Goods/getGoodsListByType";
    }
}
