package com.elvonia.winhighly.bean;

/**
 * Reply of experience_shop/exStatus. status "0" = under review, "2" = rejected (reason), others = none/passed.
 */
public class ExStatusBean {
    private String reason;
    private String status;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
