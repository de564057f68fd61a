/*
 * Request descriptor for editing the user's profile: chained setters store head, nickname, contact
 * phone and two Alipay account fields, and getApi returns a constant path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe :修改个人信息
 */
public final class EditSelfInfoApi implements IRequestApi {
    private String head;
    private String nickname;
    private String relation_phone;
    private String alipay_acount;
    /**
     * This field uses camel case while its neighbours use underscores, and its setter keeps the
     * same spelling; every field here is a String and stays null unless set.
     */
    private String alipayRealName;

    public EditSelfInfoApi setHead(String head) {
        this.head = head;
        return this;
    }

    public EditSelfInfoApi setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public EditSelfInfoApi setRelation_phone(String relation_phone) {
        this.relation_phone = relation_phone;
        return this;
    }

    public EditSelfInfoApi setAlipay_acount(String alipay_acount) {
        this.alipay_acount = alipay_acount;
        return this;
    }

    public EditSelfInfoApi setAlipayRealName(String alipayRealName) {
        this.alipayRealName = alipayRealName;
        return this;
    }

    @Override
    public String getApi() {
        return "my_user_info/editSelfInfo";
    }
}
