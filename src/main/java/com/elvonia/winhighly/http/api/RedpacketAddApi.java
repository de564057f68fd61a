/*
 * Collects the fields for issuing a red packet through the red_packet/add endpoint: a goods id, an
 * asset id, a total asset amount, a packet count, a type and text content. All values, numeric
 * ones included, are held as strings and set through chaining setters.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 *   描述：发放红包
 */
public class RedpacketAddApi implements IRequestApi {

    /** 店铺id */
    private String goods_id;
    /** 资产id */
    private String asset_id;
    /** 指定资产数量 */
    private String sum_asset_num;
    /** 红包个数 */
    private String sum_num;
    /** 类型 1:广告红包，2:普通红包 */
    private String type;
    /** 文字/文字图片 */
    private String text_mixing;

    public RedpacketAddApi setGoods_id(String goods_id) {
        this.goods_id = goods_id;
        return this;
    }

    public RedpacketAddApi setAsset_id(String asset_id) {
        this.asset_id = asset_id;
        return this;
    }

    /**
     * The amount and count are strings, so this class does no arithmetic or range check on them.
     */
    public RedpacketAddApi setSum_asset_num(String sum_asset_num) {
        this.sum_asset_num = sum_asset_num;
        return this;
    }

    public RedpacketAddApi setSum_num(String sum_num) {
        this.sum_num = sum_num;
        return this;
    }

    public RedpacketAddApi setType(String type) {
        this.type = type;
        return this;
    }

    public RedpacketAddApi setText_mixing(String text_mixing) {
        this.text_mixing = text_mixing;
        return this;
    }

    @Override
    public String getApi() {
        return "red_packet/add";
    }
}
