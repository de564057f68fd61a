/*
 * Field-less request whose only member returns the Members/isBindCommunity path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

public final class GetIsBindCommunityApi implements IRequestApi {
    @Override
    public String getApi() {
        return "Members/isBindCommunity";
    }
}
