/*
 * Request descriptor for a paged list: page and show are set through chained setters and default
 * to 0, and getApi returns a constant path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 获取关注我的人列表
 */
public final class FollowListApi implements IRequestApi {
    private int page;
    private int show;

    public FollowListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public FollowListApi setShow(int show) {
        this.show = show;
        return this;
    }

    @Override
    public String getApi() {
        return "my_user_info/followList";
    }
}
