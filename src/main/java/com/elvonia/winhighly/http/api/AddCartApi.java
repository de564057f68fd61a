package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 加入购物车 / 修改购物车数量
 */
public final class AddCartApi implements IRequestApi {
    /**
     * "shopId:gid:aid" of the SKU.
     */
    private String index_key;
    private int number;
    /**
     * 0 = set the quantity from the cart, 1 = add from the goods detail.
     */
    private int type;

    public AddCartApi setIndex_key(String index_key) {
        this.index_key = index_key;
        return this;
    }

    public AddCartApi setNumber(int number) {
        this.number = number;
        return this;
    }

    public AddCartApi setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "User/addCart";
    }
}
