/*
 * Request descriptor holding name and address strings set through chained setters; unset fields
 * stay null, and getApi returns a constant path under Business.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe :新建收货地址
 */
public final class GeNewUserAddressApi implements IRequestApi {

    private String name;
    private String address;

    public GeNewUserAddressApi setAddress(String address) {
        this.address = address;
        return this;
    }

    public GeNewUserAddressApi setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public String getApi() {
        return "Business/newUserAddress";
    }
}
