/*
 * Request descriptor holding one int article_id, 0 until setArticle_id is called; getApi returns
 * the constant article-detail path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe :  获取文章详情
 */
public final class GetArticleInfoApi implements IRequestApi {

    private int article_id;

    public GetArticleInfoApi setArticle_id(int article_id) {
        this.article_id = article_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Article/getArticleInfo";
    }
}
