/*
 * Parameterless request descriptor whose getApi returns the fixed cart-info path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 购物车页间请求数据
 */
public final class GetCartInfoApi implements IRequestApi {

    @Override
    public String getApi() {
        return "User/getCartInfo";
    }
}
