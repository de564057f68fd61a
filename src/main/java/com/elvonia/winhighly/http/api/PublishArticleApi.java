/*
 * Gathers an article's title, body, image, place, linked goods ids and coordinates for the
 * Article/publishArticle endpoint. Every field is a String set through its own setter, and each
 * setter returns this so the request can be built in one chained expression.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 *	发布文章
 */
public final class PublishArticleApi implements IRequestApi {

    /**  标题 */
    private String title;
    /**  正文 */
    private String content;
    /**  发布的图片 */
    private String details_img;
    /**  地址 */
    private String place_str;
    /**  关联的商品id字符集list[1,2] */
    private String goods_id_list;
    /**  纬度 */
    private String lat;
    /**  经度 */
    private String lng;

    public PublishArticleApi setTitle(String title) {
        this.title = title;
        return this;
    }

    public PublishArticleApi setContent(String content) {
        this.content = content;
        return this;
    }

    public PublishArticleApi setDetails_img(String details_img) {
        this.details_img = details_img;
        return this;
    }

    public PublishArticleApi setPlace_str(String place_str) {
        this.place_str = place_str;
        return this;
    }

    /**
     * The linked goods ids arrive as one pre-formatted string, not a list, so the caller does the
     * formatting.
     */
    public PublishArticleApi setGoods_id_list(String goods_id_list) {
        this.goods_id_list = goods_id_list;
        return this;
    }

    /**
     * Latitude and longitude are kept as strings, so no numeric range is checked here.
     */
    public PublishArticleApi setLat(String lat) {
        this.lat = lat;
        return this;
    }

    public PublishArticleApi setLng(String lng) {
        this.lng = lng;
        return this;
    }

    @Override
    public String getApi() {
        return "Article/publishArticle";
    }

}
