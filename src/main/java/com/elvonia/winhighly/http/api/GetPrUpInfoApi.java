/*
 * Request for Newapi/getPrUpInfo; setXp_id stores xp_id and returns this, so it can be chained
 * right after construction.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * desc   : app/Newapi/getPrUpInfo
 */
public class GetPrUpInfoApi implements IRequestApi {
    private String xp_id;

    public GetPrUpInfoApi setXp_id(String xp_id) {
        this.xp_id = xp_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Newapi/getPrUpInfo";
    }
}
