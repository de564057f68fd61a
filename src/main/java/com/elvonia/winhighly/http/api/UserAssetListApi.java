/*
 * Names the red_packet/userAssetList endpoint with no parameters, so the path alone identifies the
 * request.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 *   描述：用户资产列表
 */
public class UserAssetListApi implements IRequestApi {
    @Override
    public String getApi() {
        return "red_packet/userAssetList";
    }
}
