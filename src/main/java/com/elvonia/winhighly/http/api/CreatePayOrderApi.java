/*
 * Request descriptor for an offline payment order: chained setters store shop id, price, pay type
 * and coupon id, all as strings, and getApi returns a constant path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe :创建线下支付订单(创建完成后需要调支付宝支付接口)(和普通支付宝支付一致)
 */
public final class CreatePayOrderApi implements IRequestApi {

    private String shop_id;
    /**
     * Price is kept as text, so no rounding or number conversion happens in this class; an unset
     * field stays null.
     */
    private String price;
    private String pay_type;
    private String coupon_id;

    public CreatePayOrderApi setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
        return this;
    }

    public CreatePayOrderApi setShop_id(String shop_id) {
        this.shop_id = shop_id;
        return this;
    }

    public CreatePayOrderApi setPrice(String price) {
        this.price = price;
        return this;
    }

    public CreatePayOrderApi setPay_type(String pay_type) {
        this.pay_type = pay_type;
        return this;
    }

    @Override
    public String getApi() {
        return "offline_pay/createPayOrder";
    }

}
