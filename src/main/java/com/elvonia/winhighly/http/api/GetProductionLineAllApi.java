/*
 * Paged request for Newapi/getProductionLineAll with four chaining setters. If is_ginseng is left
 * unset it keeps 0, which is neither of the documented values 1 and 2, so set it explicitly.
 * Likewise, page starts at 0 and code and xm_id start at null.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * desc   : app/Newapi/getProductionLineAll
 */
public class GetProductionLineAllApi implements IRequestApi {
    private int page;
    private String code;
    private int is_ginseng; // 1自己生产线 2X项目
    private String xm_id; // x项目id

    public GetProductionLineAllApi setPage(int page) {
        this.page = page;
        return this;
    }

    public GetProductionLineAllApi setCode(String code) {
        this.code = code;
        return this;
    }

    public GetProductionLineAllApi setIs_ginseng(int is_ginseng) {
        this.is_ginseng = is_ginseng;
        return this;
    }

    public GetProductionLineAllApi setXm_id(String xm_id) {
        this.xm_id = xm_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Newapi/getProductionLineAll";
    }
}
