/*
 * Request descriptor carrying only a page number, set by a chained setter and 0 by default; getApi
 * returns a constant path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

public final class GetAllWalletIndexApi implements IRequestApi {


    private int page;

    public GetAllWalletIndexApi setPage(int page) {
        this.page = page;
        return this;
    }

    @Override
    public String getApi() {
        return "Data/allWalletIndex";
    }
}
