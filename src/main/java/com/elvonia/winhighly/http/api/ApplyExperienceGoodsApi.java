package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 体验店申请商品
 */
public final class ApplyExperienceGoodsApi implements IRequestApi {
    private String goods_id;

    public ApplyExperienceGoodsApi setGoods_id(String goods_id) {
        this.goods_id = goods_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Experience_Shop/applyExperienceGoods";
    }
}
