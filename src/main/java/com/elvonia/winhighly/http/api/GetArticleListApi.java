/*
 * Request descriptor for a paged article list: chained setters fill page and show, both 0 by
 * default, and getApi returns a constant path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe :  获取我的文章列表
 */
public final class GetArticleListApi implements IRequestApi {

    private int page;
    private int show;

    public GetArticleListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public GetArticleListApi setShow(int show) {
        this.show = show;
        return this;
    }

    @Override
    public String getApi() {
        return "Article/getArticleList";
    }
}
