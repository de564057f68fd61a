/*
 * Request for Newapi/goodsChainManage; setXg_id stores xg_id and returns this, and the field stays
 * null until it is set.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * desc   : app/Newapi/goodsChainManage
 */
public class GoodsChainManageApi implements IRequestApi {

    private String xg_id;

    public GoodsChainManageApi setXg_id(String xg_id) {
        this.xg_id = xg_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Newapi/goodsChainManage";
    }
}
