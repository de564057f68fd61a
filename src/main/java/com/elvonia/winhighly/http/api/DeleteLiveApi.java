/*
 * Request descriptor holding one int live_id; the setter that fills it is named setArticle_id, and
 * getApi returns a constant path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 删除
 */
public final class DeleteLiveApi implements IRequestApi {
    private int live_id;

    public DeleteLiveApi setArticle_id(int live_id) {
        this.live_id = live_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Members/delLive";
    }
}
