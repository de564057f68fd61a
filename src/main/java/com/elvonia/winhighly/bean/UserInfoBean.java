package com.elvonia.winhighly.bean;

/**
 * Reply of my_user_info/myUserInfo. The is_* flags are "0"/"1" strings.
 */
public class UserInfoBean {
    private String asset_hidden;
    private String collection_num;
    private String community_name;
    private String community_no;
    private String coupon_num;
    private String coupon_url;
    private String exStatus;
    private String follow_num;
    private String head;
    private String is_head;
    private String is_live;
    private String is_mass;
    private String nickname;
    private String rice_level;
    private String relation_phone;
    private String alipay_acount;

    public String getAsset_hidden() {
        return asset_hidden;
    }

    public void setAsset_hidden(String asset_hidden) {
        this.asset_hidden = asset_hidden;
    }

    public String getCollection_num() {
        return collection_num;
    }

    public void setCollection_num(String collection_num) {
        this.collection_num = collection_num;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public String getCommunity_no() {
        return community_no;
    }

    public void setCommunity_no(String community_no) {
        this.community_no = community_no;
    }

    public String getCoupon_num() {
        return coupon_num;
    }

    public void setCoupon_num(String coupon_num) {
        this.coupon_num = coupon_num;
    }

    public String getCoupon_url() {
        return coupon_url;
    }

    public void setCoupon_url(String coupon_url) {
        this.coupon_url = coupon_url;
    }

    public String getExStatus() {
        return exStatus;
    }

    public void setExStatus(String exStatus) {
        this.exStatus = exStatus;
    }

    public String getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(String follow_num) {
        this.follow_num = follow_num;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getIs_head() {
        return is_head;
    }

    public void setIs_head(String is_head) {
        this.is_head = is_head;
    }

    public String getIs_live() {
        return is_live;
    }

    public void setIs_live(String is_live) {
        this.is_live = is_live;
    }

    public String getIs_mass() {
        return is_mass;
    }

    public void setIs_mass(String is_mass) {
        this.is_mass = is_mass;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRice_level() {
        return rice_level;
    }

    public void setRice_level(String rice_level) {
        this.rice_level = rice_level;
    }

    public String getRelation_phone() {
        return relation_phone;
    }

    public void setRelation_phone(String relation_phone) {
        this.relation_phone = relation_phone;
    }

    public String getAlipay_acount() {
        return alipay_acount;
    }

    public void setAlipay_acount(String alipay_acount) {
        this.alipay_acount = alipay_acount;
    }
}
