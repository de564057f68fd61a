package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 绑定社区
 */
public final class BindCommunityApi implements IRequestApi {
    private String name;
    private String pcode;
    private String cityCode;
    private String adCode;
    /**
     * "1" = picked from the list, "2" = typed name.
     */
    private String source;

    public BindCommunityApi setName(String name) {
        this.name = name;
        return this;
    }

    public BindCommunityApi setPcode(String pcode) {
        this.pcode = pcode;
        return this;
    }

    public BindCommunityApi setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public BindCommunityApi setAdCode(String adCode) {
        this.adCode = adCode;
        return this;
    }

    public BindCommunityApi setSource(String source) {
        this.source = source;
        return this;
    }

    @Override
    public String getApi() {
        return "Members/bindCommunity";
    }
}
