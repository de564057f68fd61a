/*
 * Request descriptor for a paged on-chain transaction list: chained setters store page,
 * transaction type and asset id, and getApi returns a constant path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

public final class GetChainTransactionListApi implements IRequestApi {

    /**
     * 分页
     */
    private int page;

    public GetChainTransactionListApi setPage(int page) {
        this.page = page;
        return this;
    }

    /**
     * 交易类型
     */
    private String tr_type;

    /**
     * The setter is named setTrType in camel case although the field is tr_type; only page
     * defaults to 0, and the others default to null.
     */
    public GetChainTransactionListApi setTrType(String tr_type) {
        this.tr_type = tr_type;
        return this;
    }


    /**
     * 资产ID
     */
    private String asset_id;

    public GetChainTransactionListApi setAssetId(String asset_id) {
        this.asset_id = asset_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Data/chainTransactionList";
    }
}
