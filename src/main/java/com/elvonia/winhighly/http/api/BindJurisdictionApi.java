package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 子账号绑定权限
 */
public final class BindJurisdictionApi implements IRequestApi {
    private String mobile;
    private String xm_id;
    private String xp_id_list;

    public BindJurisdictionApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public BindJurisdictionApi setXm_id(String xm_id) {
        this.xm_id = xm_id;
        return this;
    }

    public BindJurisdictionApi setXp_id_list(String xp_id_list) {
        this.xp_id_list = xp_id_list;
        return this;
    }

    @Override
    public String getApi() {
        return "Newapi/bindJurisdiction";
    }
}
