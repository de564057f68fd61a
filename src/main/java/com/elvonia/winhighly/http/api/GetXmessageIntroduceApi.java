/*
 * Request for One_Matter_One_Code/getXmessageIntroduce keyed by omoc_id, the same field name the
 * getOneMatterOneCodeInfo request uses; setOmoc_id returns this for chaining.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * desc   : app/One_Matter_One_Code/getXmessageIntroduce
 */
public class GetXmessageIntroduceApi implements IRequestApi {
    private String omoc_id;

    public GetXmessageIntroduceApi setOmoc_id(String omoc_id) {
        this.omoc_id = omoc_id;
        return this;
    }

    @Override
    public String getApi() {
        return "One_Matter_One_Code/getXmessageIntroduce";
    }
}
