/*
 * Request descriptor holding one transaction id string; setTransactionId stores it and returns
 * this for chaining, and getApi returns a constant path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 链上交易详情
 */
public final class GetChainTransactionDetailsApi implements IRequestApi {


    private String transaction_id;

    /**
     * 交易ID
     *
     * @param transaction_id
     * @return
     */
    public GetChainTransactionDetailsApi setTransactionId(String transaction_id) {
        this.transaction_id = transaction_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Data/chainTransactionDetails";
    }
}
