/*
 * Holds one experience shop: its id, name, shop_log, address, juli and a nested list of goods
 * rows. Outer and nested classes are plain holders; nothing links a goods row back to its shop
 * except its place in goods_list, and no field is validated.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * One experience shop (experience_shop/exShopList).
 */
public class ExperienceListBean {
    private String address_details;
    /**
     * An int, so an unset id reads as 0, which cannot be told apart from a real id of 0.
     */
    private int experience_id;
    /**
     * The getter returns this same reference, so edits through it change this shop's goods; it is
     * null until set, so check before iterating.
     */
    private List<GoodsListDTO> goods_list;
    private String juli;
    private String shop_log;
    private String shop_name;

    public String getAddress_details() {
        return address_details;
    }

    public void setAddress_details(String address_details) {
        this.address_details = address_details;
    }

    public int getExperience_id() {
        return experience_id;
    }

    public void setExperience_id(int experience_id) {
        this.experience_id = experience_id;
    }

    public List<GoodsListDTO> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsListDTO> goods_list) {
        this.goods_list = goods_list;
    }

    public String getJuli() {
        return juli;
    }

    public void setJuli(String juli) {
        this.juli = juli;
    }

    public String getShop_log() {
        return shop_log;
    }

    public void setShop_log(String shop_log) {
        this.shop_log = shop_log;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    /**
     * One goods row inside a shop; stock and price are kept as text, so any arithmetic needs
     * parsing first, and a non-numeric value fails there rather than here.
     */
    public static class GoodsListDTO {
        private String good_name;
        private String goods_id;
        private String price;
        private String stock;
        private String thumb;

        public String getGood_name() {
            return good_name;
        }

        public void setGood_name(String good_name) {
            this.good_name = good_name;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }
}
