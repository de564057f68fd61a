/*
 * Request for Data/withdrawPage keyed by asset_id; setAssetId stores the value and returns this
 * for chaining, and asset_id stays null if it is not set.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 *     提现查询钱包的信息，用于展示钱包的信息以及加载配置的信息
 * </desc>
 */
public final class GetWithdrawPageApi implements IRequestApi {
   private String asset_id;

    public GetWithdrawPageApi setAssetId(String asset_id) {
        this.asset_id = asset_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Data/withdrawPage";
    }
}
