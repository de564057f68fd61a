/*
 * Describes a paged red packet list query to red_packet/list, with an int page, an int type and a
 * goods id; each setter returns this for chaining.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 *   描述：红包列表信息
 */

public class RedpacketListApi implements IRequestApi {

    /** 分页 */
    private int page;
    /** 类型 1:领取红包，2:发放红包 */
    private int type;
    /** 店铺id */
    private String goods_id;


    public RedpacketListApi setPage(int page) {
        this.page = page;
        return this;
    }

    /**
     * An unset type stays 0, a value the field comment does not list.
     */
    public RedpacketListApi setType(int type) {
        this.type = type;
        return this;
    }

    public RedpacketListApi setGoods_id(String goods_id) {
        this.goods_id = goods_id;
        return this;
    }

    @Override
    public String getApi() {
        return "red_packet/list";
    }
}
