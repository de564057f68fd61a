/*
 * Serializable bean of String details for one experience entry, holding shop_log, shop_name,
 * address_details, juli and experience_id, plus a list of banner strings.
 */
package com.elvonia.winhighly.bean;

import java.io.Serializable;
import java.util.List;

public class ExdetailBean implements Serializable {


    private String shop_log;
    private String shop_name;
    private String address_details;
    private String juli;

    /**
     * A String here, while ExperienceListCollectionBean keeps experience_id as an int, so moving
     * the value between the two needs a conversion.
     */
    private String experience_id;

    public String getExperience_id() {
        return experience_id;
    }

    public void setExperience_id(String experience_id) {
        this.experience_id = experience_id;
    }

    /**
     * Declared after the accessors above; getBanners returns the stored list itself, not a copy,
     * and returns null until setBanners runs.
     */
    private List<String> banners;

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

    public String getAddress_details() {
        return address_details;
    }

    public void setAddress_details(String address_details) {
        this.address_details = address_details;
    }

    public String getJuli() {
        return juli;
    }

    public void setJuli(String juli) {
        this.juli = juli;
    }

    public List<String> getBanners() {
        return banners;
    }

    public void setBanners(List<String> banners) {
        this.banners = banners;
    }
}
