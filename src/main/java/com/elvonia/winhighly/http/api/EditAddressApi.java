/*
 * Request descriptor for editing a saved address: chained setters store the address id, recipient
 * name, phone, city, street text and a default flag, and getApi returns a constant path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 编辑收货地址
 */
public final class EditAddressApi implements IRequestApi {
    private String address_id;
    private String post_user_name;
    private String post_mobile;
    private String address_city;
    private String address;
    /**
     * is_default is an int, so the flag is passed as a number; it is 0 unless setIs_default is
     * called, while every String field starts as null.
     */
    private int is_default;

    public EditAddressApi setAddress_id(String address_id) {
        this.address_id = address_id;
        return this;
    }

    public EditAddressApi setPost_user_name(String post_user_name) {
        this.post_user_name = post_user_name;
        return this;
    }

    public EditAddressApi setPost_mobile(String post_mobile) {
        this.post_mobile = post_mobile;
        return this;
    }

    public EditAddressApi setAddress_city(String address_city) {
        this.address_city = address_city;
        return this;
    }

    public EditAddressApi setAddress(String address) {
        this.address = address;
        return this;
    }

    public EditAddressApi setIs_default(int is_default) {
        this.is_default = is_default;
        return this;
    }

    @Override
    public String getApi() {
        return "my_user_info/editAddress";
    }
}
