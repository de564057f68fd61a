/*
 * Serializable bean for one experience list entry, with an int id, String shop fields, an int
 * distance and a String juli.
 */
package com.elvonia.winhighly.bean;

import java.io.Serializable;

public class ExperienceListCollectionBean implements Serializable {


    /**
     * An int, so a missing value reads as 0, which cannot be told apart from a real id of 0.
     */
    private int experience_id;
    private String shop_log;
    private String shop_name;
    private String address_details;
    /**
     * distance is an int and juli a String; they are stored separately, and nothing here keeps
     * them consistent with each other.
     */
    private int distance;
    private String juli;

    public int getExperience_id() {
        return experience_id;
    }

    public void setExperience_id(int experience_id) {
        this.experience_id = experience_id;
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

    public String getAddress_details() {
        return address_details;
    }

    public void setAddress_details(String address_details) {
        this.address_details = address_details;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getJuli() {
        return juli;
    }

    public void setJuli(String juli) {
        this.juli = juli;
    }
}
