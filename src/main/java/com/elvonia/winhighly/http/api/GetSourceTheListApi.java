/*
 * Request for Newapi/getSourceTheList; setXg_id stores its one argument and returns this for
 * chaining, and xg_id stays null if the setter is skipped.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * desc   : app/Newapi/getSourceTheList
 */
public class GetSourceTheListApi implements IRequestApi {
    private String xg_id; // xg的id

    public GetSourceTheListApi setXg_id(String xg_id) {
        this.xg_id = xg_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Newapi/getSourceTheList";
    }
}
