/*
 * Field-less request that only returns the Article/getSearchInfo path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

public final class GetSearchInfoApi implements IRequestApi {
    @Override
    public String getApi() {
        return "Article/getSearchInfo";
    }
}
