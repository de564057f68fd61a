/*
 * Paged request for Newapi/getXGoods scoped by pl_id. setPl_id, setPage and setShow each store one
 * field and return this, so they chain in any order, and skipped ints stay 0.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * desc   : app/Newapi/getXGoods
 */
public class GetXGoodsApi implements IRequestApi {
    private String pl_id;
    private int page;
    private int show;

    public GetXGoodsApi setPage(int page) {
        this.page = page;
        return this;
    }

    public GetXGoodsApi setPl_id(String pl_id) {
        this.pl_id = pl_id;
        return this;
    }

    public GetXGoodsApi setShow(int show) {
        this.show = show;
        return this;
    }

    @Override
    public String getApi() {
        return "Newapi/getXGoods";
    }
}
