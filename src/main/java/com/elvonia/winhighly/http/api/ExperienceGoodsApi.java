/*
 * Parameterless request descriptor whose getApi returns the fixed experience-goods path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe :体验商品
 */
public final class ExperienceGoodsApi implements IRequestApi {
    @Override
    public String getApi() {
        return "Experience_Shop/experienceGoods";
    }
}
