/*
 * Request for Goods/getGoodsInfo; setGid stores gid and returns this, so creating the object and
 * setting the field fit in one chained expression.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 *     商品详情
 * </desc>
 */
public final class GetGoodsInfoApi implements IRequestApi {
    private String gid;

    @Override
    public String getApi() {
        return "Goods/getGoodsInfo";
    }

    public GetGoodsInfoApi setGid(String gid) {
        this.gid = gid;
        return this;
    }
}
