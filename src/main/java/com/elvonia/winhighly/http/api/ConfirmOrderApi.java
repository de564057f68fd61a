/*
 * Request descriptor for confirming an order: chained setters store exchange code, order id, order
 * type, spec key and quantity, and getApi returns a constant path. Each setter returns this, so
 * all values can be set in one expression.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 订单页间请求数据
 */
public final class ConfirmOrderApi implements IRequestApi {

    private String exchange_code;
    // 订单ID 如果没有的话传空字符串
    private String order_id;
    // 订单类型：1.普通订单 2.餐食订单
    private int type;
    // 规格ID
    private String index_key;

    /**
     * The quantity is held as a String, so a caller passes text such as "2" rather than an int.
     */
    private String number;

    public ConfirmOrderApi setExchange_code(String exchange_code) {
        this.exchange_code = exchange_code;
        return this;
    }

    public ConfirmOrderApi setOrder_id(String order_id) {
        this.order_id = order_id;
        return this;
    }

    public ConfirmOrderApi setType(int type) {
        this.type = type;
        return this;
    }

    public ConfirmOrderApi setIndex_key(String index_key) {
        this.index_key = index_key;
        return this;
    }

    public ConfirmOrderApi setNumber(String number) {
        this.number = number;
        return this;
    }

    @Override
    public String getApi() {
        return "Order/confirmOrder";
    }
}
