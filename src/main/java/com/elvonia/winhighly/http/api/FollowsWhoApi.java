/*
 * Request descriptor holding a target user_id and an op_type, both ints set by chained setters and
 * 0 by default; getApi returns a constant path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 关注或者取消关注人
 */
public final class FollowsWhoApi implements IRequestApi {
    private int user_id;
    private int op_type;

    public FollowsWhoApi setUser_id(int user_id) {
        this.user_id = user_id;
        return this;
    }

    public FollowsWhoApi setOp_type(int op_type) {
        this.op_type = op_type;
        return this;
    }

    @Override
    public String getApi() {
        return "Members/followsWho";
    }
}
