/*
 * Holds a single coupon_url string, which is null until set.
 */
package com.elvonia.winhighly.bean;

public class CouponUrlBean {



    private String coupon_url;

    public String getCoupon_url() {
        return coupon_url;
    }

    public void setCoupon_url(String coupon_url) {
        this.coupon_url = coupon_url;
    }
}
