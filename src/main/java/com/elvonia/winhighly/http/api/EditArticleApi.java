/*
 * Request descriptor for editing an article: chained setters store the article id, title, body,
 * image, place text, linked goods ids and coordinates, and getApi returns a constant path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 编辑文章
 */
public final class EditArticleApi implements IRequestApi {
    private int article_id;
    private String title;
    private String content;
    private String details_img;
    private String place_str;
    /**
     * Goods ids and detail images are each held as one String rather than a collection, so several
     * values have to be combined into one text before the setter is called.
     */
    private String goods_id_list;
    /**
     * lat and lng are strings and stay null if not set; article_id is the only int and defaults to
     * 0.
     */
    private String lat;
    private String lng;

    public EditArticleApi setArticle_id(int article_id) {
        this.article_id = article_id;
        return this;
    }

    public EditArticleApi setTitle(String title) {
        this.title = title;
        return this;
    }

    public EditArticleApi setContent(String content) {
        this.content = content;
        return this;
    }

    public EditArticleApi setDetails_img(String details_img) {
        this.details_img = details_img;
        return this;
    }

    public EditArticleApi setPlace_str(String place_str) {
        this.place_str = place_str;
        return this;
    }

    public EditArticleApi setGoods_id_list(String goods_id_list) {
        this.goods_id_list = goods_id_list;
        return this;
    }

    public EditArticleApi setLat(String lat) {
        this.lat = lat;
        return this;
    }

    public EditArticleApi setLng(String lng) {
        this.lng = lng;
        return this;
    }

    @Override
    public String getApi() {
        return "Article/editArticle";
    }
}
