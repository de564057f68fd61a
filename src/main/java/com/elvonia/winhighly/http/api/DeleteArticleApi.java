/*
 * Request descriptor holding one int article_id, set by a chained setter and 0 by default; getApi
 * returns a constant path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 删除文章
 */
public final class DeleteArticleApi implements IRequestApi {
    private int article_id;

    public DeleteArticleApi setArticle_id(int article_id) {
        this.article_id = article_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Article/deleteArticle";
    }
}
