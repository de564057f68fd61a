package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 申请退款
 */
public final class ApplyOrderRefundApi implements IRequestApi {
    private String goodsOrderId;
    private String reason;
    /**
     * Comma-separated picture URLs.
     */
    private String refundPics;
    /**
     * The chosen reason text.
     */
    private String refundType;

    public ApplyOrderRefundApi setGoodsOrderId(String goodsOrderId) {
        this.goodsOrderId = goodsOrderId;
        return this;
    }

    public ApplyOrderRefundApi setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public ApplyOrderRefundApi setRefundPics(String refundPics) {
        this.refundPics = refundPics;
        return this;
    }

    public ApplyOrderRefundApi setRefundType(String refundType) {
        this.refundType = refundType;
        return this;
    }

    @Override
    public String getApi() {
        return "Order/applyRefund";
    }
}
