/*
 * Serializable bean for one goods line in which every field is a String: ids (aid, gid, shop_id),
 * names, price, number, thumbnails, contribution_value and index. Because all values are strings,
 * price and number must be parsed before arithmetic, and an absent field reads as null.
 * ConfirmOrderBean.ListDTO holds lists of this type inside a Serializable graph, so this class
 * must stay Serializable.
 */
package com.elvonia.winhighly.bean;

import java.io.Serializable;

public class GoodsBean implements Serializable{


    private String aid;
    private String sku_name;
    /**
     * A String such as "2", not an int.
     */
    private String number;
    private String gid;
    private String good_name;
    private String price;
    private String thumb;
    private String contribution_value;

    /**
     * Three image fields coexist (thumb, good_thumb and sku_thumb), and this class does not choose
     * between them.
     */
    private String good_thumb;

    private String sku_thumb;

    private String quality_name;

    private String shop_id;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    /**
     * Declared after its accessors, which Java allows; getIndex and setIndex work on it like any
     * other field.
     */
    private String index;

    public String getContribution_value() {
        return contribution_value;
    }

    public void setContribution_value(String contribution_value) {
        this.contribution_value = contribution_value;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getSku_name() {
        return sku_name;
    }

    public void setSku_name(String sku_name) {
        this.sku_name = sku_name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getQuality_name() {
        return quality_name;
    }

    public void setQuality_name(String quality_name) {
        this.quality_name = quality_name;
    }

    public String getGood_thumb() {
        return good_thumb;
    }

    public void setGood_thumb(String good_thumb) {
        this.good_thumb = good_thumb;
    }

    public String getSku_thumb() {
        return sku_thumb;
    }

    public void setSku_thumb(String sku_thumb) {
        this.sku_thumb = sku_thumb;
    }
}
