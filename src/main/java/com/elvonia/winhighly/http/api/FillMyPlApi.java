/*
 * Request descriptor that gathers eight string values through chained setters and exposes a
 * constant path via getApi; the class is not final. The setters can be called in any order, and
 * any field left unset stays null.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

public class FillMyPlApi implements IRequestApi {
    private String pr_id;
    private String pic;
    private String address;
    private String xp_id;
    /**
     * Unlike the separate lat and lng fields in other requests here, the position is held in one
     * string, lat_lng.
     */
    private String lat_lng;
    private String machine_lc;
    private String pic_hash;
    private String user_name;

    public FillMyPlApi setPr_id(String pr_id) {
        this.pr_id = pr_id;
        return this;
    }

    public FillMyPlApi setPic(String pic) {
        this.pic = pic;
        return this;
    }

    public FillMyPlApi setAddress(String address) {
        this.address = address;
        return this;
    }

    public FillMyPlApi setLat_lng(String lat_lng) {
        this.lat_lng = lat_lng;
        return this;
    }

    public FillMyPlApi setMachine_lc(String machine_lc) {
        this.machine_lc = machine_lc;
        return this;
    }

    public FillMyPlApi setPic_hash(String pic_hash) {
        this.pic_hash = pic_hash;
        return this;
    }

    public FillMyPlApi setXp_id(String xp_id) {
        this.xp_id = xp_id;
        return this;
    }

    public FillMyPlApi setUser_name(String user_name) {
        this.user_name = user_name;
        return this;
    }

    @Override
    public String getApi() {
        return "Newapi/fillMyPl";
    }
}
