/*
 * Describes a paged query to Members/whoHomePage for one user, holding a user id, a page and a
 * page size as ints set by chaining setters.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 *   描述    : 他的个人主页
 */
public final class WhoHomePageApi implements IRequestApi {

    /**
     * All three ints default to 0 until set.
     */
    private int user_id;
    private int page;
    private int show;

    public WhoHomePageApi setUser_id(int user_id) {
        this.user_id = user_id;
        return this;
    }

    public WhoHomePageApi setPage(int page) {
        this.page = page;
        return this;
    }

    public WhoHomePageApi setShow(int show) {
        this.show = show;
        return this;
    }

    @Override
    public String getApi() {
        return "Members/whoHomePage";
    }
}
