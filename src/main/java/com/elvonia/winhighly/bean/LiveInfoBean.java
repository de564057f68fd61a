/*
 * Serializable bean with four strings for a live entry: cover_pic, live_url, live_title and
 * live_end.
 */
package com.elvonia.winhighly.bean;

import java.io.Serializable;

public class LiveInfoBean implements Serializable {
    private String cover_pic;
    private String live_url;
    private String live_title;
    /**
     * Kept as plain text; no date parsing or validation happens in this class.
     */
    private String live_end;

    public String getCover_pic() {
        return cover_pic;
    }

    public void setCover_pic(String cover_pic) {
        this.cover_pic = cover_pic;
    }

    public String getLive_url() {
        return live_url;
    }

    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }

    public String getLive_title() {
        return live_title;
    }

    public void setLive_title(String live_title) {
        this.live_title = live_title;
    }

    public String getLive_end() {
        return live_end;
    }

    public void setLive_end(String live_end) {
        this.live_end = live_end;
    }
}
