/*
 * Request for Newapi/getProductionLineList that holds an xm_id and a free-text search string, each
 * set through a setter that returns this. Unlike the getProductionLineAll request, it has no
 * paging fields.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * desc   : app/Newapi/getProductionLineList
 */
public class GetProductionLineListApi implements IRequestApi {
    private String xm_id;
    private String search; // 编号 或 名称

    public GetProductionLineListApi setXm_id(String xm_id) {
        this.xm_id = xm_id;
        return this;
    }

    public GetProductionLineListApi setSearch(String search) {
        this.search = search;
        return this;
    }

    @Override
    public String getApi() {
        return "Newapi/getProductionLineList";
    }
}
