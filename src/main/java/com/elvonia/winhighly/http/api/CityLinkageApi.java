/*
 * Carries one int pid, which stays 0 until setPid is called, and gives "Publicpart/cityLinkage" as
 * the fixed path from getApi.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 省市区联动
 */
public final class CityLinkageApi implements IRequestApi {
    private int pid;

    public CityLinkageApi setPid(int pid) {
        this.pid = pid;
        return this;
    }

    @Override
    public String getApi() {
        return "Publicpart/cityLinkage";
    }
}
