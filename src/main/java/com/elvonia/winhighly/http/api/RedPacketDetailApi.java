/*
 * Describes a paged query to red_packet/redPacketDetail for one red packet, filtered by a time
 * string; each setter stores a value and returns this for chaining.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 *   描述：红包领取列表
 */
public class RedPacketDetailApi implements IRequestApi {

    /** 红包id */
    private String rid;
    /** 时间 */
    private String time;
    /** 分页 */
    private int page;

    public RedPacketDetailApi setRid(String rid) {
        this.rid = rid;
        return this;
    }

    public RedPacketDetailApi setTime(String time) {
        this.time = time;
        return this;
    }

    /**
     * page defaults to 0 if never set.
     */
    public RedPacketDetailApi setPage(int page) {
        this.page = page;
        return this;
    }

    @Override
    public String getApi() {
        return "red_packet/redPacketDetail";
    }
}
