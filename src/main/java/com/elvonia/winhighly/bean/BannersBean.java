/*
 * Carries one banner: its image url, plus a link_type that picks which one of article_id, gid or
 * shop_id is the target.
 */
package com.elvonia.winhighly.bean;

/**
 * One banner of Publicpart/getBanners. link_type 1 = goods (gid), 2 = article (article_id), 3 = shop (shop_id).
 */
public class BannersBean {
    private int article_id;
    /**
     * gid is an int here, while ArticleInfoBean.GoodsListDTO keeps gid as a String.
     */
    private int gid;
    /**
     * Only the id that matches link_type is read. For example, link_type 3 uses shop_id and
     * ignores gid and article_id. Other values, 0 included, match no target.
     */
    private int link_type;
    private int shop_id;
    private String url;

    public int getArticle_id() {
        return article_id;
    }

    public void setArticle_id(int article_id) {
        this.article_id = article_id;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getLink_type() {
        return link_type;
    }

    public void setLink_type(int link_type) {
        this.link_type = link_type;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
