/*
 * Describes a paged record query to Members/riceRecord, with a type, a page number and a page
 * size, all ints set by chaining setters.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 *   描述    : 获取大米和大象记录
 */
public final class RiceRecordListApi implements IRequestApi {

    /**  类型（0=大米，1=大象） */
    private int type;
    /** 页码 */
    private int page;
    /** 数量 */
    private int show;

    public RiceRecordListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public RiceRecordListApi setShow(int show) {
        this.show = show;
        return this;
    }

    /**
     * An unset type stays 0, the first of the two listed values.
     */
    public RiceRecordListApi setType(int type){
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "Members/riceRecord";
    }
}
