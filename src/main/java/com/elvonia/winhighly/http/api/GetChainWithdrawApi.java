/*
 * Request descriptor for an on-chain withdrawal: chained setters store asset id, transaction
 * password, target address and quantity, all as strings, and getApi returns a constant path under
 * Business.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe :链上提现
 */
public final class GetChainWithdrawApi implements IRequestApi {
    /**
     * 资产ID
     */
    private String asset_id;

    public GetChainWithdrawApi setAssetId(String asset_id) {
        this.asset_id = asset_id;
        return this;
    }

    /**
     * 交易密码
     */
    private String transaction_password;

    public GetChainWithdrawApi setTransactionPassword(String transaction_password) {
        this.transaction_password = transaction_password;
        return this;
    }

    /**
     * 目标钱包地址
     */
    private String to;

    public GetChainWithdrawApi setTo(String to) {
        this.to = to;
        return this;
    }

    /**
     * 提现数量
     */
    private String quantity;

    /**
     * Quantity is text, so no numeric parsing, range check or rounding happens in this class; each
     * unset field stays null.
     */
    public GetChainWithdrawApi setQuantity(String quantity) {
        this.quantity = quantity;
        return this;
    }

    @Override
    public String getApi() {
        return "Business/chainWithdraw";
    }
}
