/*
 * Request descriptor for the class-room list: chained setters fill page and show, both 0 by
 * default, and getApi returns a fixed relative path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 免费学习列表
 */
public final class ClassRoomListApi implements IRequestApi {
    private int page;

    private int show;

    public ClassRoomListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public ClassRoomListApi setShow(int show) {
        this.show = show;
        return this;
    }

    @Override
    public String getApi() {
        return "class_room/classRoomList";
    }
}
