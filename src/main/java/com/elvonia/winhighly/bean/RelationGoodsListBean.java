/*
 * Holds one linkable goods entry with gid, name, price, sku title and thumb strings, plus the
 * select flag.
 */
package com.elvonia.winhighly.bean;

/**
 * Goods an article can link (Article/getRelationGoodsList). select is a local 0/1 flag.
 */
public class RelationGoodsListBean {
    private String gid;
    private String good_name;
    private String price;
    /**
     * Starts at 0, so a new entry is unselected; toggling with select = 1 - select moves 0 to 1
     * and 1 back to 0, keeping the flag within 0 and 1.
     */
    private int select;
    private String sku_title;
    private String thumb;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGood_name() {
        return good_name;
    }

    public void setGood_name(String good_name) {
        this.good_name = good_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public String getSku_title() {
        return sku_title;
    }

    public void setSku_title(String sku_title) {
        this.sku_title = sku_title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
