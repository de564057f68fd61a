/*
 * Pairs a refund description with an int select field. The class gives select values no meaning,
 * and a new instance starts with select at 0.
 */
package com.elvonia.winhighly.bean;

public class RefundReasonTypeListBean {

    private String refundDes;
    private int select;

    public String getRefundDes() {
        return refundDes;
    }

    public void setRefundDes(String refundDes) {
        this.refundDes = refundDes;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
