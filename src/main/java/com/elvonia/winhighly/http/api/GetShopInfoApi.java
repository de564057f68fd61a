/*
 * Request for Shop/getShopInfo keyed by shop_id. setShop_id returns this, so construction and
 * setup can be chained together.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 *     获取商家信息以及用户是否有权限购买积税优惠促销
 * </desc>
 */
public final class GetShopInfoApi implements IRequestApi {
    private String shop_id;

    public GetShopInfoApi setShop_id(String shop_id) {
        this.shop_id = shop_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Shop/getShopInfo";
    }
}
