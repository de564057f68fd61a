/*
 * Request for the Goods/getGoodsHead path, built by chaining four setters that each store one
 * field and return this. Any field left unset keeps the Java default: null for city_code and tid,
 * and 0 for page and show.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 *     根据商品分区ID获取对应首页分类和商品
 * </desc>
 */
public final class GetGoodsHeadApi implements IRequestApi {

    private String city_code;
    private String tid;
    private int page;
    private int show;


    public GetGoodsHeadApi setCityCode(String city_code) {
        this.city_code = city_code;
        return this;
    }

    public GetGoodsHeadApi setTid(String tid) {
        this.tid = tid;
        return this;
    }

    public GetGoodsHeadApi setPage(int page) {
        this.page = page;
        return this;
    }

    public GetGoodsHeadApi setShow(int show) {
        this.show = show;
        return this;
    }


    @Override
    public String getApi() {
        return "Goods/getGoodsHead";
    }
}
