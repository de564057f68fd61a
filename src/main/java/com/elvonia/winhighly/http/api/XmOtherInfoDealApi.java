/*
 * Collects a project's supplementary company details (logo, phone, address, description and
 * pictures) for the Business/xmOtherInfoDeal endpoint. Each field is a String whose setter stores
 * it and returns this, so calls chain.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 *	名录-公司提交其他信息接口
 */

public class XmOtherInfoDealApi implements IRequestApi {

    /**  项目id */
    private String xm_id;
    /**  项目logo */
    private String logo;
    /**  联系电话 */
    private String phone;
    /**  地址 */
    private String details_address;
    /**  公司简介 */
    private String details_des;
    /**  公司图片 */
    private String pro_pics;

    /**
     * xm_id is set the same way as the other fields, and nothing here requires it to be set before
     * getApi is called.
     */
    public XmOtherInfoDealApi setXm_id(String xm_id) {
        this.xm_id = xm_id;
        return this;
    }

    public XmOtherInfoDealApi setLogo(String logo) {
        this.logo = logo;
        return this;
    }

    public XmOtherInfoDealApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public XmOtherInfoDealApi setDetails_address(String details_address) {
        this.details_address = details_address;
        return this;
    }

    public XmOtherInfoDealApi setDetails_des(String details_des) {
        this.details_des = details_des;
        return this;
    }

    /**
     * Pictures arrive as one string, so any list format is up to the caller.
     */
    public XmOtherInfoDealApi setPro_pics(String pro_pics) {
        this.pro_pics = pro_pics;
        return this;
    }

    @Override
    public String getApi() {
        return "Business/xmOtherInfoDeal";
    }
}
