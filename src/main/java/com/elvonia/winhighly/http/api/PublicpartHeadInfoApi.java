/*
 * Holds one city code for a request to the Publicpart/head endpoint, set through a setter that
 * returns this.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 *    描述   : 获取公共部分里的头部轮播图和产品展示
 */
public final class PublicpartHeadInfoApi implements IRequestApi {

    /** 城市简码 */
    private String city_code;

    /**
     * city_code stays null until this is called.
     */
    public PublicpartHeadInfoApi setCityCode(String city_code){
        this.city_code = city_code;
        return this;
    }

    @Override
    public String getApi() {
        return "Publicpart/head";
    }
}
