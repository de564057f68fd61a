/*
 * Request for Business/newUserAddress; four chaining setters fill address, name, address_id and
 * type, and getApi returns the fixed path. The same class is used for both adding and editing, and
 * type selects between them. Because type is a String, the caller passes its text form, for
 * example "2" rather than the int 2.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 *     新增或者编辑用户地址
 * </desc>
 */
public final class GetNewUserAddressApi implements IRequestApi {
    private String address;
    private String name;
    private String address_id;
    private String type; // 1 是添加 2是修改


    public GetNewUserAddressApi setAddress(String address) {
        this.address = address;
        return this;
    }

    public GetNewUserAddressApi setName(String name) {
        this.name = name;
        return this;
    }

    public GetNewUserAddressApi setAddressId(String address_id) {
        this.address_id = address_id;
        return this;
    }

    public GetNewUserAddressApi setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "Business/newUserAddress";
    }
}
