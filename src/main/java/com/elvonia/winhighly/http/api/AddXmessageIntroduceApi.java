package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 保存企业介绍
 */
public final class AddXmessageIntroduceApi implements IRequestApi {
    private String omoc_id;
    private String title;
    private String content;
    private String link;
    private String contact_us;
    private String xmessage_introduce_id;
    /**
     * Optional picture path; left null (not sent) when there is none.
     */
    private String code;

    public AddXmessageIntroduceApi setOmoc_id(String omoc_id) {
        this.omoc_id = omoc_id;
        return this;
    }

    public AddXmessageIntroduceApi setTitle(String title) {
        this.title = title;
        return this;
    }

    public AddXmessageIntroduceApi setContent(String content) {
        this.content = content;
        return this;
    }

    public AddXmessageIntroduceApi setLink(String link) {
        this.link = link;
        return this;
    }

    public AddXmessageIntroduceApi setContact_us(String contact_us) {
        this.contact_us = contact_us;
        return this;
    }

    public AddXmessageIntroduceApi setXmessage_introduce_id(String xmessage_introduce_id) {
        this.xmessage_introduce_id = xmessage_introduce_id;
        return this;
    }

    public AddXmessageIntroduceApi setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    public String getApi() {
        return "One_Matter_One_Code/addXmessageIntroduce";
    }
}
