/*
 * Holds one collected goods entry as five independent String fields with plain getters and
 * setters; no field is validated, converted or derived, so price stays text and an unset field
 * reads as null.
 */
package com.elvonia.winhighly.bean;

/**
 * One collected goods item (Goods/collectList); any_id is the goods id (gid).
 */
public class CollectGoodsBean {
    /**
     * Kept as a String, so ids compare as text: "07" and "7" are different values here.
     */
    private String any_id;
    private String good_name;
    private String price;
    private String quality_name;
    private String thumb;

    public String getAny_id() {
        return any_id;
    }

    public void setAny_id(String any_id) {
        this.any_id = any_id;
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

    public String getQuality_name() {
        return quality_name;
    }

    public void setQuality_name(String quality_name) {
        this.quality_name = quality_name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
