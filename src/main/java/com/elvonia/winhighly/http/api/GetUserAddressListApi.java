/*
 * Paged request for Data/getUserAddressList; setPage stores the page and returns this, and page
 * stays 0 when it is not set.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 *     获取用户下的所有地址列表
 * </desc>
 */
public final class GetUserAddressListApi implements IRequestApi {
    private int page;


    public GetUserAddressListApi setPage(int page) {
        this.page = page;
        return this;
    }

    @Override
    public String getApi() {
        return "Data/getUserAddressList";
    }
}
