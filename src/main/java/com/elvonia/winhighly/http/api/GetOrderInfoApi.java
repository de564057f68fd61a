/*
 * Request for Order/getOrderInfo; setOrder_id stores the order_id string and returns this, and
 * order_id stays null when the setter is never called.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 *     获取订单详情
 * </desc>
 */
public final class GetOrderInfoApi implements IRequestApi {
    private String order_id;

    public GetOrderInfoApi setOrder_id(String order_id) {
        this.order_id = order_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Order/getOrderInfo";
    }
}
