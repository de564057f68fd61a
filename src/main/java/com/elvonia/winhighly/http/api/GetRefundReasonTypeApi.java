/*
 * Field-less request; its only member returns the Order/refundReasonType path, so an instance
 * needs no setup.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 *     退货 退款或者退款退货的原因类型
 * </desc>
 */
public final class GetRefundReasonTypeApi implements IRequestApi {

    @Override
    public String getApi() {
        return "Order/refundReasonType";
    }
}
