package com.elvonia.winhighly.bean;

/**
 * One goods category (Goods/getGoodsTypeClassFy); also built locally as a tab title.
 */
public class GoodsTypeClassFyBean {
    private int tid;
    private String type_name;

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
