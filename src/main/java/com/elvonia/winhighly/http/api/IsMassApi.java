/*
 * Field-less request whose only member returns the my_user_info/isMass path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 *     获取用户是否是团长
 * </desc>
 */
public final class IsMassApi implements IRequestApi {
    @Override
    public String getApi() {
        return "my_user_info/isMass";
    }
}
