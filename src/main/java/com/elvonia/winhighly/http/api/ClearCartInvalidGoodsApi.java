/*
 * Request descriptor holding a single int type, set through a chained setter; type stays 0 if
 * never set, and getApi returns a constant path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 删除无效购物车商品
 */
public final class ClearCartInvalidGoodsApi implements IRequestApi {
    private int type;

    public ClearCartInvalidGoodsApi setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "User/clearCartInvalidGoods";
    }
}
