/*
 * Request for Data/userAssetDetails keyed by asset_id; setAsset_id stores the value and returns
 * this so calls can be chained.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 *     查看资产详情
 * </desc>
 */
public final class GetUserAssetDetailsApi implements IRequestApi {
    private String asset_id;


    public GetUserAssetDetailsApi setAsset_id(String asset_id) {
        this.asset_id = asset_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Data/userAssetDetails";
    }
}
