/*
 * Paged request for One_Matter_One_Code/getOneMatterOneCodeList; setPage stores the page and
 * returns this for chaining, and page stays 0 if it is never set.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

public class GetOneMatterOneCodeListApi implements IRequestApi {
    private int page;

    public GetOneMatterOneCodeListApi setPage (int page) {
        this.page = page;
        return this;
    }

    /**
     * 一事一码列表获取
     */
    @Override
    public String getApi() {
        return "One_Matter_One_Code/getOneMatterOneCodeList";
    }
}
