/*
 * Describes one SKU of a goods item with ids, title, prices, stock count, images and names. It
 * also keeps client-side state: a boolean select, an int is_select, a quantity number and an
 * index_key. The class is Serializable, so a whole SKU can be handed over as one serialized
 * object. Several fields are declared between accessors further down.
 */
package com.elvonia.winhighly.bean;

import java.io.Serializable;

public class SkuBean implements Serializable {

    private int aid;
    private String title;
    /**
     * price and sku_price are separate strings, and nothing here derives one from the other.
     */
    private String price;
    private int good_num;
    private String sku_img;
    private String sku_logo;
    private String gid;

    /**
     * Two selection fields exist side by side, a boolean select and an int is_select. Each setter
     * changes only its own field, so setting one leaves the other as it was.
     */
    private boolean select;

    /**
     * Starts at 1 for every new instance. A reflective mapper such as Gson, which builds objects
     * through the no-arg constructor, keeps this 1 when the data has no number value.
     */
    private  int number=1;

    private int is_select;

    private String index_key;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getSku_name() {
        return sku_name;
    }

    public void setSku_name(String sku_name) {
        this.sku_name = sku_name;
    }

    private String sku_name;

    public String getGood_name() {
        return good_name;
    }

    public void setGood_name(String good_name) {
        this.good_name = good_name;
    }

    private String good_name;

    /**
     * Covers aid through index_key but leaves out gid, sku_logo, sku_name, good_name and
     * sku_price.
     */
    @Override
    public String toString() {
        return "SkuBean{" +
                "aid=" + aid +
                ", title='" + title + '\'' +
                ", price='" + price + '\'' +
                ", good_num=" + good_num +
                ", sku_img='" + sku_img + '\'' +
                ", select=" + select +
                ", number=" + number +
                ", is_select=" + is_select +
                ", index_key='" + index_key + '\'' +
                '}';
    }

    public String getSku_price() {
        return sku_price;
    }

    public void setSku_price(String sku_price) {
        this.sku_price = sku_price;
    }

    private String sku_price;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getIs_select() {
        return is_select;
    }

    public void setIs_select(int is_select) {
        this.is_select = is_select;
    }

    public String getIndex_key() {
        return index_key;
    }

    public void setIndex_key(String index_key) {
        this.index_key = index_key;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getGood_num() {
        return good_num;
    }

    public void setGood_num(int good_num) {
        this.good_num = good_num;
    }

    public String getSku_img() {
        return sku_img;
    }

    public void setSku_img(String sku_img) {
        this.sku_img = sku_img;
    }

    public String getSku_logo() {
        return sku_logo;
    }

    public void setSku_logo(String sku_logo) {
        this.sku_logo = sku_logo;
    }
}
