/*
 * Parameterless request descriptor whose getApi returns the fixed experience-shop status path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe :活动是否开启sta
 */
public final class ExStatusApi implements IRequestApi {
    @Override
    public String getApi() {
        return "experience_shop/exStatus";
    }
}
