package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 企业入驻申请
 */
public final class ApplyXMessageApi implements IRequestApi {
    private String name;
    private String type;
    private String type_name;
    private String address;
    private String legal;
    private String establish;
    private String term;
    private String business_pic;
    private String other_pic;

    public ApplyXMessageApi setName(String name) {
        this.name = name;
        return this;
    }

    public ApplyXMessageApi setType(String type) {
        this.type = type;
        return this;
    }

    public ApplyXMessageApi setType_name(String type_name) {
        this.type_name = type_name;
        return this;
    }

    public ApplyXMessageApi setAddress(String address) {
        this.address = address;
        return this;
    }

    public ApplyXMessageApi setLegal(String legal) {
        this.legal = legal;
        return this;
    }

    public ApplyXMessageApi setEstablish(String establish) {
        this.establish = establish;
        return this;
    }

    public ApplyXMessageApi setTerm(String term) {
        this.term = term;
        return this;
    }

    public ApplyXMessageApi setBusiness_pic(String business_pic) {
        this.business_pic = business_pic;
        return this;
    }

    public ApplyXMessageApi setOther_pic(String other_pic) {
        this.other_pic = other_pic;
        return this;
    }

    @Override
    public String getApi() {
        return "Newapi/applyXMessage";
    }
}
