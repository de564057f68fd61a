/*
 * Paged request for Data/walletIndex; setPage stores the page and returns this, and page stays 0
 * if setPage is never called.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 *     查询我的资产
 * </desc>
 */
public final class GetWalletIndexApi implements IRequestApi {
    private int page;

    public GetWalletIndexApi setPage(int page) {
        this.page = page;
        return this;
    }

    @Override
    public String getApi() {
        return "Data/walletIndex";
    }
}
