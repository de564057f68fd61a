/*
 * Names the my_user_info/sendForgetPwdCode endpoint and holds no parameters; the path alone
 * defines the request.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 *   描述：发送重置密码短信验证码
 */
public final class SendForgetPwdCodeApi implements IRequestApi {
    @Override
    public String getApi() {
        return "my_user_info/sendForgetPwdCode";
    }
}
