/*
 * Paged request for Goods/newProductGoods; setPage and setShow store the page and show values and
 * return this, and either value left unset stays 0.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

public final class GetNewProductGoodsApi implements IRequestApi {
    private int page;
    private int show;

    public GetNewProductGoodsApi setPage(int page) {
        this.page = page;
        return this;
    }

    public GetNewProductGoodsApi setShow(int show) {
        this.show = show;
        return this;
    }

    @Override
    public String getApi() {
        return "Goods/newProductGoods";
    }
}
