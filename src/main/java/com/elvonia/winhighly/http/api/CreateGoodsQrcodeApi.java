/*
 * Request descriptor holding a goods id and a num, both strings set by chained setters; unlike
 * most siblings the class is not final, so it can be subclassed.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

public class CreateGoodsQrcodeApi implements IRequestApi {

    private String num;
    private String goods_id;

    public CreateGoodsQrcodeApi setNum(String num) {
        this.num = num;
        return this;
    }

    public CreateGoodsQrcodeApi setGoods_id(String goods_id) {
        this.goods_id = goods_id;
        return this;
    }

    @Override
    public String getApi() {
        return "red_packet/createGoodsQrcode";
    }
}
