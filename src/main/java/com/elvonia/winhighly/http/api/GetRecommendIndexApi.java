/*
 * Paged request whose getApi returns home/index; setPage, setShow and setCityCode each store one
 * field and return this. When their setters are skipped, the int fields stay 0 and city_code stays
 * null.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 *     受邀搬运食材首页-用户获取已受邀请人数以及最新订单
 * </desc>
 */
public final class GetRecommendIndexApi implements IRequestApi {
    private int page;
    private int show;
    private String city_code;

    public GetRecommendIndexApi setPage(int page) {
        this.page = page;
        return this;
    }

    public GetRecommendIndexApi setShow(int show) {
        this.show = show;
        return this;
    }

    public GetRecommendIndexApi setCityCode(String city_code) {
        this.city_code = city_code;
        return this;
    }

    @Override
    public String getApi() {
        return "home/index";
    }
}
