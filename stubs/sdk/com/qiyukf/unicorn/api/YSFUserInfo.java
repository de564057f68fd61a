// Stand-in for com.qiyukf.unicorn.api.YSFUserInfo (NetEase Qiyu customer-service SDK, which no registry here serves): who the user is, for the customer-service chat.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {

    public String userId;
    /** A JSON array of {key, value} entries. */
    public String data;
}
