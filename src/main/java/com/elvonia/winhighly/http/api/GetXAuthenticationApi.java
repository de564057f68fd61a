/*
 * Request for Newapi/getXAuthentication; setXm_id stores xm_id and returns this, so it can follow
 * the constructor directly.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * desc   : app/Newapi/getXAuthentication
 */
public class GetXAuthenticationApi implements IRequestApi {
    private String xm_id;

    public GetXAuthenticationApi setXm_id(String xm_id) {
        this.xm_id = xm_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Newapi/getXAuthentication";
    }
}
