/*
 * Plain bean with one int id and three String fields (shop_name, thumb, juli), each with a getter
 * and setter; unlike many beans here, it does not implement Serializable.
 */
package com.elvonia.winhighly.bean;

public class CollectionJDBean {


    /**
     * An int, so an absent value reads as 0 rather than null.
     */
    private int any_id;
    private String shop_name;
    private String thumb;
    private String juli;

    public int getAny_id() {
        return any_id;
    }

    public void setAny_id(int any_id) {
        this.any_id = any_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getJuli() {
        return juli;
    }

    public void setJuli(String juli) {
        this.juli = juli;
    }
}
