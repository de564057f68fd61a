/*
 * Request for One_Matter_One_Code/getOneMatterOneCodeInfo keyed by omoc_id; setOmoc_id stores that
 * value and returns this for chaining.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

public class GetOneMatterOneCodeInfoApi implements IRequestApi {
    private String omoc_id;

    public GetOneMatterOneCodeInfoApi setOmoc_id(String omoc_id) {
        this.omoc_id = omoc_id;
        return this;
    }

    /**
     * 一事一码详情
     */
    @Override
    public String getApi() {
        return "One_Matter_One_Code/getOneMatterOneCodeInfo";
    }
}
