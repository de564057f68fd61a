/*
 * Request for experience_shop/exDetails; setShop_id writes its argument into experience_id, not
 * into a shop field, and returns this for chaining.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 * 获取体验店信息
 * </desc>
 */
public final class GetExperienceInfoApi implements IRequestApi {
    private String experience_id;

    public GetExperienceInfoApi setShop_id(String experience_id) {
        this.experience_id = experience_id;
        return this;
    }

    @Override
    public String getApi() {
        return "experience_shop/exDetails";
    }
}
