/*
 * Request descriptor for a paged shop list: chained setters store the page number and two string
 * filters, is_own and jidi_id, and getApi returns a constant path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe :体验店列表
 */
public final class ExperienceShopListApi implements IRequestApi {
    private int page;
    private String is_own;
    private String jidi_id;

    /**
     * The setters are named setIsOwn and setJidiId in camel case, while the fields keep
     * underscores.
     */
    public ExperienceShopListApi setIsOwn(String is_own) {
        this.is_own = is_own;
        return this;
    }

    public ExperienceShopListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public ExperienceShopListApi setJidiId(String jidi_id) {
        this.jidi_id = jidi_id;
        return this;
    }

    @Override
    public String getApi() {
        return "experience_shop/exShopList";
    }
}
