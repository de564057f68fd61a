/*
 * Paged, filtered request for Members/nearMe. Four chaining setters fill keywords, location, page
 * and show, and can be called in any order. Because location is a single String, both coordinates
 * must fit in that one value. Unset strings stay null and unset ints stay 0.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 *     附近的人
 * </desc>
 */
public final class NearMeListApi implements IRequestApi {
    private String keywords;  // 搜索关键词
    private String location; // 经纬度
    private int page;
    private int show;

    public NearMeListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public NearMeListApi setShow(int show) {
        this.show = show;
        return this;
    }

    public NearMeListApi setKeywords(String keywords) {
        this.keywords = keywords;
        return this;
    }

   public NearMeListApi setLocation(String location) {
        this.location = location;
        return this;
    }


    @Override
    public String getApi() {
        return "Members/nearMe";
    }
}
