/*
 * Carries one image string and gives "Newapi/business" as the fixed path from getApi.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 营业执照识别
 */
public final class BusinessApi implements IRequestApi {
    private String image;

    /**
     * Returns this so the setter can be chained.
     */
    public BusinessApi setImage(String image) {
        this.image = image;
        return this;
    }

    @Override
    public String getApi() {
        return "Newapi/business";
    }
}
