/*
 * Field-less request whose only member returns the my_user_info/myUserInfo path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>个人信息
 * </desc>
 */
public final class MyUserInfoApi implements IRequestApi {


    @Override
    public String getApi() {
        return "my_user_info/myUserInfo";
    }
}
