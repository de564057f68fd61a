/*
 * Request for User/login that carries mobile and login_code; setCode writes login_code, and both
 * setters return this so they can be chained.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

public final class LoginApi implements IRequestApi {

    private String mobile;
    private String login_code;

    public LoginApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public LoginApi setCode(String login_code) {
        this.login_code = login_code;
        return this;
    }

    @Override
    public String getApi() {
        return "User/login";
    }
}
