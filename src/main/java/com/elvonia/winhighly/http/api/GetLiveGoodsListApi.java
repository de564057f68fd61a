/*
 * Field-less request; getApi returns Members/beforeLive, a path that does not match the class
 * name.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 *     直播带货
 * </desc>
 */
public final class GetLiveGoodsListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "Members/beforeLive";
    }
}
