/*
 * Holds a source and a target index key for the User/replaceCartSku endpoint, so the caller can
 * name which cart item style to swap and what to swap it to.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 *    desc   : 替换购物车的商品样式
 */
public final class ReplaceCartSkuApi implements IRequestApi {

    /** 需要替换成的付款方式样式 0 大米 1 大象 */
    private String index_key;

    /** 被替换的商品样式 0 大米 1 大象 */
    private String source_index_key;

    /**
     * Both keys are strings that stay null until set; the setters do not compare them.
     */
    public ReplaceCartSkuApi setSource_index_key(String source_index_key) {
        this.source_index_key = source_index_key;
        return this;
    }

    public ReplaceCartSkuApi setIndex_key(String index_key) {
        this.index_key = index_key;
        return this;
    }

    @Override
    public String getApi() {
        return "User/replaceCartSku";
    }
}
