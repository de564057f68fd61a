/*
 * Holds one goods row of an experience shop as five String fields with plain accessors and no
 * conversion.
 */
package com.elvonia.winhighly.bean;

/**
 * One goods item of Experience_Shop/experienceGoods. status "0" = can apply, "1" = succeeded, "2" = sent.
 */
public class ExShopManagerBean {
    private String gid;
    private String good_name;
    /**
     * Text as received; no number formatting or parsing happens here.
     */
    private String price;
    /**
     * Kept as text, so callers compare against "0", "1" or "2" as strings; any other value or null
     * matches none of the listed meanings.
     */
    private String status;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
