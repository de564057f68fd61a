/*
 * Request descriptor with a single spec key, index_key, set through a chained setter; it stays
 * null if never set, and getApi returns a constant path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 清空购物车
 */
public final class DelCartGoodsApi implements IRequestApi {

    private String index_key;

    public DelCartGoodsApi setIndex_key(String index_key) {
        this.index_key = index_key;
        return this;
    }

    @Override
    public String getApi() {
        return "user/delCartGoods";
    }
}
