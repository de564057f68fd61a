/*
 * Holds a shop's intro, name, an is_collect int that starts at 0, and a list of image strings,
 * with plain accessors.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * BaseDetailBean.shop_info.
 */
public class ShopInfoBean {
    private String intro;
    private int is_collect;
    /**
     * A list here, while SearchComprehensiveBean.SearchListBean.shop_images is one string; it is
     * null until set, so check it before reading the first image.
     */
    private List<String> shop_images;
    private String shop_name;

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public List<String> getShop_images() {
        return shop_images;
    }

    public void setShop_images(List<String> shop_images) {
        this.shop_images = shop_images;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }
}
