/*
 * Describes one shop with shop_name, shop_log, address_details, coordinates, juli, an is_collect
 * flag and its goods list, where each goods entry is a flat record of string fields. Setters store
 * values as given and getters return them unchanged.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * Reply of experience_shop/exDetails (one experience shop and its goods).
 */
public class NewExperienceDetailsBean {
    private String address_details;
    /**
     * Null until setGoods_list runs, so an empty list and an unset one need separate checks.
     */
    private List<GoodsListDTO> goods_list;
    /**
     * An int among string fields; it reads 0 until set, so a bean that was never filled looks the
     * same as one that was set to 0.
     */
    private int is_collect;
    private String juli;
    /**
     * Latitude and longitude are separate strings here, unlike the single "lng,lat" string of
     * NearMeBean.ListDTO; Double.parseDouble throws NullPointerException on null and
     * NumberFormatException on "", so check both before converting.
     */
    private String lat;
    private String lng;
    private String shop_log;
    private String shop_name;

    public String getAddress_details() {
        return address_details;
    }

    public void setAddress_details(String address_details) {
        this.address_details = address_details;
    }

    public List<GoodsListDTO> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsListDTO> goods_list) {
        this.goods_list = goods_list;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public String getJuli() {
        return juli;
    }

    public void setJuli(String juli) {
        this.juli = juli;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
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

    public static class GoodsListDTO {
        private String good_name;
        /**
         * goods_id and index are strings, so compare them with equals rather than ==.
         */
        private String goods_id;
        private String index;
        private String mass_user_name;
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

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getMass_user_name() {
            return mass_user_name;
        }

        public void setMass_user_name(String mass_user_name) {
            this.mass_user_name = mass_user_name;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }
}
