/*
 * Describes a paged request to the Goods/newProductGoods endpoint, holding a page number and a
 * page size set through chained setters.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 *	荣誉产品
 */

public final class NewProductGoodsApi implements IRequestApi {

    /**
     * Both page and show stay 0 unless set, since int fields default to zero.
     */
    private int page;
    private int show;

    public NewProductGoodsApi setPage(int page) {
        this.page = page;
        return this;
    }

    public NewProductGoodsApi setShow(int show) {
        this.show = show;
        return this;
    }

    @Override
    public String getApi() {
        return "Goods/newProductGoods";
    }
}
