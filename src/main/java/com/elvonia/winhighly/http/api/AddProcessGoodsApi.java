package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 产品线添加商品
 */
public final class AddProcessGoodsApi implements IRequestApi {
    private String pl_id;
    private String goods_title;

    public AddProcessGoodsApi setPl_id(String pl_id) {
        this.pl_id = pl_id;
        return this;
    }

    public AddProcessGoodsApi setGoods_title(String goods_title) {
        this.goods_title = goods_title;
        return this;
    }

    @Override
    public String getApi() {
        return "Newapi/addProcessGoods";
    }
}
