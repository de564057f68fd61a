/*
 * Request for experience_shop/saveStock, identified by goods_id and experience_id. setNumber
 * writes the stock field, so the int passed to it is the stock value, and stock stays 0 if
 * setNumber is never called. All three setters return this.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 *     修改库存
 * </desc>
 */
public final class ModifyStockApi implements IRequestApi {
    private String goods_id;
    private String experience_id;
    private int stock;

    public ModifyStockApi setGoodsId(String goods_id) {
        this.goods_id = goods_id;
        return this;
    }

    public ModifyStockApi setExperienceId(String experience_id) {
        this.experience_id = experience_id;
        return this;
    }

    public ModifyStockApi setNumber(int stock) {
        this.stock = stock;
        return this;
    }


    @Override
    public String getApi() {
        return "experience_shop/saveStock";
    }
}
