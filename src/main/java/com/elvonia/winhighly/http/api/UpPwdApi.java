/*
 * Holds the old, new and confirm passwords plus a reset code for the my_user_info/upPwd endpoint;
 * each setter stores one string and returns this for chaining.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 *   描述：修改密码
 */
public final class UpPwdApi implements IRequestApi {
    /** 旧密码 */
    private String old_pass;
    /** 新密码 */
    private String new_pass;
    /** 确认密码 */
    private String confirm_pass;
    /** 重置密码短信验证码， 登录时的情况下需要 */
    private String forget_code;

    public UpPwdApi setNew_pass(String new_pass) {
        this.new_pass = new_pass;
        return this;
    }

    /**
     * Nothing here checks that the confirm value matches the new one; the class only stores both.
     */
    public UpPwdApi setConfirm_pass(String confirm_pass) {
        this.confirm_pass = confirm_pass;
        return this;
    }

    public UpPwdApi setOld_pass(String old_pass) {
        this.old_pass = old_pass;
        return this;
    }

    public UpPwdApi setForget_code(String forget_code) {
        this.forget_code = forget_code;
        return this;
    }

    @Override
    public String getApi() {
        return "my_user_info/upPwd";
    }
}
