/*
 * Request descriptor with one field, order_id, set through a chained setter; it stays null if
 * never set, and getApi returns a constant path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 确认收货
 */
public final class ConfirmReceiptApi implements IRequestApi {

    private String order_id;

    public ConfirmReceiptApi setOrder_id(String order_id) {
        this.order_id = order_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Order/confirmReceipt";
    }
}
