/*
 * Paged request for Members/liveList. Despite its name, setType writes is_me, so callers pass "1"
 * or some other string rather than a type. setPage and setShow store the remaining fields, and all
 * three setters return this.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 *     直播列表接口
 * </desc>
 */
public final class LiveListApi implements IRequestApi {
    private String is_me; // 1 我的，空/其他为全部
    private int page; // 页码
    private int show; // 单页数据数量

    public LiveListApi setType(String is_me) {
        this.is_me = is_me;
        return this;
    }

    public LiveListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public LiveListApi setShow(int show) {
        this.show = show;
        return this;
    }

    @Override
    public String getApi() {
        return "Members/liveList";
    }
}
