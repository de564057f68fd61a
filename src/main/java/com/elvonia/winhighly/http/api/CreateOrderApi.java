/*
 * Request descriptor for creating an order, built by chaining setters for exchange code, address,
 * spec key, quantity, order type and order id; getApi returns a constant path. It carries the same
 * order fields as ConfirmOrderApi plus address_id.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 创建订单
 */
public final class CreateOrderApi implements IRequestApi {
    private String exchange_code;
    private String address_id;
    private String index_key;
    /**
     * number is a String, matching ConfirmOrderApi, so both requests take the quantity as text.
     */
    private String number;
    // 订单类型：1.普通订单 2.餐食订单
    private int type;
    private String order_id;

    public CreateOrderApi setExchange_code(String exchange_code) {
        this.exchange_code = exchange_code;
        return this;
    }

    public CreateOrderApi setAddress_id(String address_id) {
        this.address_id = address_id;
        return this;
    }

    public CreateOrderApi setIndex_key(String index_key) {
        this.index_key = index_key;
        return this;
    }

    public CreateOrderApi setNumber(String number) {
        this.number = number;
        return this;
    }

    public CreateOrderApi setType(int type) {
        this.type = type;
        return this;
    }

    public CreateOrderApi setOrder_id(String order_id) {
        this.order_id = order_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Order/createOrder";
    }
}
