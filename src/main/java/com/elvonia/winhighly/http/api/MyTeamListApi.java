/*
 * Paged request for Members/myTeam; setPage and setShow store their ints and return this, and
 * either one left unset stays 0.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 *     我的团队
 * </desc>
 */
public final class MyTeamListApi implements IRequestApi {
    private int page;
    private int show;

    public MyTeamListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public MyTeamListApi setShow(int show) {
        this.show = show;
        return this;
    }

    @Override
    public String getApi() {
        return "Members/myTeam";
    }
}
