/*
 * Request for Goods/getLogisticsInfoByAddress that pairs an address_id with a shop_id, each set by
 * its own chaining setter. Setter order does not matter, and either value left unset stays null.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 *     获取相应地址的物流配送费用
 * </desc>
 */
public final class GetLogisticsInfoByAddressApi implements IRequestApi {

    private String address_id;
    private String shop_id;

    public GetLogisticsInfoByAddressApi setAddress_id(String address_id) {
        this.address_id = address_id;
        return this;
    }

    public GetLogisticsInfoByAddressApi setShop_id(String shop_id) {
        this.shop_id = shop_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Goods/getLogisticsInfoByAddress";
    }
}
