package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 申请体验店
 */
public final class ApplayExpericeShopApi implements IRequestApi {
    private String shop_name;
    private String goods_id;
    private String lat;
    private String lng;
    private String address;
    private String addressDetails;
    private String shopKeeper;
    private String shop_phone;
    private String shop_log;
    private String log_pic;

    public ApplayExpericeShopApi setShop_name(String shop_name) {
        this.shop_name = shop_name;
        return this;
    }

    public ApplayExpericeShopApi setGoods_id(String goods_id) {
        this.goods_id = goods_id;
        return this;
    }

    public ApplayExpericeShopApi setLat(String lat) {
        this.lat = lat;
        return this;
    }

    public ApplayExpericeShopApi setLng(String lng) {
        this.lng = lng;
        return this;
    }

    public ApplayExpericeShopApi setAddress(String address) {
        this.address = address;
        return this;
    }

    public ApplayExpericeShopApi setAddressDetails(String addressDetails) {
        this.addressDetails = addressDetails;
        return this;
    }

    public ApplayExpericeShopApi setShopKeeper(String shopKeeper) {
        this.shopKeeper = shopKeeper;
        return this;
    }

    public ApplayExpericeShopApi setShop_phone(String shop_phone) {
        this.shop_phone = shop_phone;
        return this;
    }

    public ApplayExpericeShopApi setShop_log(String shop_log) {
        this.shop_log = shop_log;
        return this;
    }

    public ApplayExpericeShopApi setLog_pic(String log_pic) {
        this.log_pic = log_pic;
        return this;
    }

    @Override
    public String getApi() {
        return "experience_shop/applyExperienceShop";
    }
}
