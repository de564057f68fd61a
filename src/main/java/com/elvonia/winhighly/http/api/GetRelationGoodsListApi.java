/*
 * Paged search request for Article/getRelationGoodsList. setSearch, setPage and setShow store
 * their arguments and return this, so they can be chained in any order. Skipped ints stay 0 and
 * search stays null.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 *     根据中医药知识ID获取相关食材列表
 * </desc>
 */
public final class GetRelationGoodsListApi implements IRequestApi {
    private String search;
    private int page;
    private int show;


    public GetRelationGoodsListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public GetRelationGoodsListApi setSearch(String search) {
        this.search = search;
        return this;
    }

    public GetRelationGoodsListApi setShow(int show) {
        this.show = show;
        return this;
    }

    @Override
    public String getApi() {
        return "Article/getRelationGoodsList";
    }
}
