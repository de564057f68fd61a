/*
 * Sends a mobile number to Publicpart/sendRegisterLoginCode; the only setter stores it and returns
 * this for chaining.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

public final class SendCodeApi implements IRequestApi {

    private String mobile;

    public SendCodeApi setMobile(String mobile){
        this.mobile = mobile;
        return this;
    }

    @Override
    public String getApi() {
        return "Publicpart/sendRegisterLoginCode";
    }
}
