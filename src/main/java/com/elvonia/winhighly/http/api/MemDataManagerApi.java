/*
 * Field-less request; getApi returns Members/memDataManager, and no setup is needed before use.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 *     返回的数据包含 1 用户信息 2 用户关联的单位信息
 * </desc>
 */
public final class MemDataManagerApi implements IRequestApi {
    @Override
    public String getApi() {
        return "Members/memDataManager";
    }
}
