/*
 * Carries the payment type, the payment password and a serialized order list for the Order/pay
 * endpoint; each setter stores one value and returns this so calls can chain.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 *    desc   : 支付接口
 */
public final class PayApi implements IRequestApi {

    /** 支付类型 0：大米 1： 大象 */
    private int type;
    /** 支付密码 */
    private String pay_pwd;
    /**  商品sku id集合[{"sku_id":"1_1","num":"2"},{...}] */
    private String order_list;

    public PayApi setType(int type){
        this.type = type;
        return this;
    }

    public PayApi setPay_pwd(String pay_pwd) {
        this.pay_pwd = pay_pwd;
        return this;
    }

    /**
     * Takes the order list already serialized as a string; no encoding happens in this class.
     */
    public PayApi setOrder_list(String order_list) {
        this.order_list = order_list;
        return this;
    }

    @Override
    public String getApi() {
        return "Order/pay";
    }
}
