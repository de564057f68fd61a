/*
 * Parameterless request descriptor: it stores nothing, and getApi only returns the constant
 * history-clearing path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 清空历史记录
 */
public final class DelSearchHistoryApi implements IRequestApi {


    @Override
    public String getApi() {
        return "Publicpart/delSearchHistory";
    }
}
