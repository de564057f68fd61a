/*
 * Request descriptor with one string type, set through a chained setter and null by default;
 * getApi returns a constant path under Publicpart.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe :获取轮播图(start_screen/启动页轮播,times/每日最新等)(xygj_times 每日最新 xygj_health 健康爆文 xygj_photo每日摄影 xygj_novel 热门小说)
 */
public final class GetBannersApi implements IRequestApi {

    /**
     * 类型：start_screen/启动页轮播,times/每日最新等
     */
    private String type;

    public GetBannersApi setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "Publicpart/getBanners";
    }
}
