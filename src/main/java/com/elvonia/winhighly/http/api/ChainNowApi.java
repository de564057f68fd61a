/*
 * Carries one xg_id string through a chainable setter and gives "Newapi/chainNow" as the fixed
 * path from getApi.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 立即上链
 */
public final class ChainNowApi implements IRequestApi {
    private String xg_id;

    public ChainNowApi setXg_id(String xg_id) {
        this.xg_id = xg_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Newapi/chainNow";
    }
}
