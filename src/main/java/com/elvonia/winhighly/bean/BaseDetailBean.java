/*
 * Groups the four parts of one shop detail reply, each in its own bean: extra detail, goods list,
 * live info and shop info.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * Reply of Shop/getShopInfo (base/shop detail).
 */
public class BaseDetailBean {
    /**
     * Any of the four parts may be null when the reply omits it, so check each one before use.
     */
    private ExdetailBean ex_detali;
    /**
     * Null when absent, so check it before reading its size.
     */
    private List<GoodsBean> goods_list;
    private LiveInfoBean live_info;
    private ShopInfoBean shop_info;

    public ExdetailBean getEx_detali() {
        return ex_detali;
    }

    public void setEx_detali(ExdetailBean ex_detali) {
        this.ex_detali = ex_detali;
    }

    public List<GoodsBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsBean> goods_list) {
        this.goods_list = goods_list;
    }

    public LiveInfoBean getLive_info() {
        return live_info;
    }

    public void setLive_info(LiveInfoBean live_info) {
        this.live_info = live_info;
    }

    public ShopInfoBean getShop_info() {
        return shop_info;
    }

    public void setShop_info(ShopInfoBean shop_info) {
        this.shop_info = shop_info;
    }
}
