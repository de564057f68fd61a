package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 收货地址列表
 */
public final class AddressListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "my_user_info/addressList";
    }
}
