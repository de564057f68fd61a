/*
 * Parameterless request descriptor whose getApi returns the fixed member-info path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe :是否是会员
 */
public final class GeMemberInfoApi implements IRequestApi {
    @Override
    public String getApi() {
        return "Members/memberInfo";
    }
}
