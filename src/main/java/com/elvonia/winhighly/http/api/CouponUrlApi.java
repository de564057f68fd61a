/*
 * Parameterless request descriptor whose getApi returns the fixed coupon path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

public final class CouponUrlApi implements IRequestApi {

    @Override
    public String getApi() {
        return "User/couponUrl";
    }
}
