/*
 * Carries a type and a version string, each set by a setter that returns this so both can be
 * chained, and gives "Publicpart/checkVersion" from getApi.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 检查更新
 */
public final class CheckVersionApi implements IRequestApi {
    private String type;
    private String version;

    public CheckVersionApi setType(String type) {
        this.type = type;
        return this;
    }

    public CheckVersionApi setVersion(String version) {
        this.version = version;
        return this;
    }

    @Override
    public String getApi() {
        return "Publicpart/checkVersion";
    }
}
