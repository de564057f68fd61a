/*
 * Request descriptor for opening a live session: seven fields are filled by chained setters and
 * getApi returns a constant path. Setter names use camel case while the fields keep underscores.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 开直播
 */
public final class CreateLiveApi implements IRequestApi {

    private String cover_pic;
    private String live_title;
    /**
     * live_type is the only int field and defaults to 0 if setLiveType is never called; every
     * other field defaults to null.
     */
    private int live_type;
    private String live_url;
    private String live_start;
    private String live_end;
    private String live_gids;

    public CreateLiveApi setCoverPic(String cover_pic) {
        this.cover_pic = cover_pic;
        return this;
    }

    public CreateLiveApi setLiveTitle(String live_title) {
        this.live_title = live_title;
        return this;
    }

    public CreateLiveApi setLiveType(int live_type) {
        this.live_type = live_type;
        return this;
    }

    public CreateLiveApi setLiveUrl(String live_url) {
        this.live_url = live_url;
        return this;
    }

    /**
     * setStartTime and setEndTime write live_start and live_end, so searching the fields for
     * start_time or end_time finds nothing.
     */
    public CreateLiveApi setStartTime(String start_time) {
        this.live_start = start_time;
        return this;
    }

    public CreateLiveApi setEndTime(String end_time) {
        this.live_end = end_time;
        return this;
    }

    public CreateLiveApi setLiveGids(String live_gids) {
        this.live_gids = live_gids;
        return this;
    }

    @Override
    public String getApi() {
        return "Members/openLive";
    }
}
