/*
 * Holds one order as a summary row: ids, pay_time, shop, a sum_price string, a status int, a list
 * of SkuBean items and a plain tip_msg string.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * One order of Order/getOrderList.
 */
public class OrderListBean {
    private String order_id;
    private String order_list;
    private String pay_time;
    private int shop_id;
    private String shop_name;
    /**
     * Typed as SkuBean, not OrderInfoBean.SkuListDTO, so items from this list cannot be put into
     * an order detail without conversion; null until set.
     */
    private List<SkuBean> sku_list;
    /**
     * Stays 0 until setStatus runs, so a row built by hand needs a status set before any
     * status-based branching.
     */
    private int status;
    private String sum_price;
    /**
     * A single string, unlike top_msg in OrderInfoBean, which is an object with a title and a
     * message.
     */
    private String tip_msg;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_list() {
        return order_list;
    }

    public void setOrder_list(String order_list) {
        this.order_list = order_list;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public List<SkuBean> getSku_list() {
        return sku_list;
    }

    public void setSku_list(List<SkuBean> sku_list) {
        this.sku_list = sku_list;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSum_price() {
        return sum_price;
    }

    public void setSum_price(String sum_price) {
        this.sum_price = sum_price;
    }

    public String getTip_msg() {
        return tip_msg;
    }

    public void setTip_msg(String tip_msg) {
        this.tip_msg = tip_msg;
    }
}
