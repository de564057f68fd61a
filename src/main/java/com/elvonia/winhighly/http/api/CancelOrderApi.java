/*
 * Carries one order_id string, set through a setter that returns this, and gives
 * "Order/cancelOrder" as the fixed path from getApi.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 取消订单
 */
public final class CancelOrderApi implements IRequestApi {
    private String order_id;

    public CancelOrderApi setOrder_id(String order_id) {
        this.order_id = order_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Order/cancelOrder";
    }
}
