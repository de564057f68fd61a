/*
 * Request with the same xm_id and st_id setters as the getJurisdictionList request. Only the
 * returned path, Newapi/getJurisdictionListing, tells the two apart, so check it before reusing
 * either class.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * desc   : app/Newapi/getJurisdictionListing
 */
public class GetJurisdictionListingApi implements IRequestApi {
    private String xm_id;
    private String st_id;

    public GetJurisdictionListingApi setXm_id(String xm_id) {
        this.xm_id = xm_id;
        return this;
    }

    public GetJurisdictionListingApi setSt_id(String st_id) {
        this.st_id = st_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Newapi/getJurisdictionListing";
    }
}
