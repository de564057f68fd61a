/*
 * Request for the experience_shop/applyGoodsList path; setJidiId stores jidi_id and returns this
 * so it can be chained, and the field stays null if it is never set.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 *     体验店获取所有上架商品
 * </desc>
 */
public final class GetExperShopGoodsListApi implements IRequestApi {

    private String jidi_id;

    public GetExperShopGoodsListApi setJidiId(String jidi_id) {
        this.jidi_id = jidi_id;
        return this;
    }

    @Override
    public String getApi() {
        return "experience_shop/applyGoodsList";
    }
}
