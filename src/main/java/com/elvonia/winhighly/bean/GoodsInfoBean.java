/*
 * Holds a goods detail reply: names, price and quality text, image lists, flags for collect,
 * colonel popup and live state, links, three nested holders for distribution, marketing areas and
 * shop info, and a list of SkuBean. Distribution has the same post and title fields as FreightBean
 * but is a separate class, so one cannot stand in for the other. Every member is a plain field
 * with a getter and setter; nothing is computed or checked.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * Reply of Goods/getGoodsInfo.
 */
public class GoodsInfoBean {
    private String colonel_content;
    /**
     * Both image lists are returned by reference and stay null until set, so a caller must check
     * before reading the first image.
     */
    private List<String> detail_images;
    private Distribution distribution;
    private String good_name;
    private String head_test;
    /**
     * index is a String, unlike the int flags below, so it compares as text.
     */
    private String index;
    /**
     * The three int flags, is_collect, is_colonel_popup and live_status, start at 0 when unset and
     * carry no range check here.
     */
    private int is_collect;
    private int is_colonel_popup;
    /**
     * Links are kept as raw text; no URL parsing or validation happens here, so a malformed value
     * fails only where it is opened.
     */
    private String jump_url;
    private int live_status;
    private String live_url;
    /**
     * Each MarketBean holds a title and a content string; the list is null when never set.
     */
    private List<MarketBean> marketing_area;
    private String price;
    private String quality_name;
    private String service;
    /**
     * A single nested object rather than a list; it is null until set, so shop_info.getShop_id()
     * needs a null check first.
     */
    private ShopInfoDTO shop_info;
    /**
     * Returned by the getter as the same reference and null until set, like the image lists.
     */
    private List<SkuBean> sku_list;
    private List<String> thumb_images;
    private String vice_intro;
    /**
     * jingyan, like vice_intro and service, is free text stored as given.
     */
    private String jingyan;

    public String getColonel_content() {
        return colonel_content;
    }

    public void setColonel_content(String colonel_content) {
        this.colonel_content = colonel_content;
    }

    public List<String> getDetail_images() {
        return detail_images;
    }

    public void setDetail_images(List<String> detail_images) {
        this.detail_images = detail_images;
    }

    public Distribution getDistribution() {
        return distribution;
    }

    public void setDistribution(Distribution distribution) {
        this.distribution = distribution;
    }

    public String getGood_name() {
        return good_name;
    }

    public void setGood_name(String good_name) {
        this.good_name = good_name;
    }

    public String getHead_test() {
        return head_test;
    }

    public void setHead_test(String head_test) {
        this.head_test = head_test;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getIs_colonel_popup() {
        return is_colonel_popup;
    }

    public void setIs_colonel_popup(int is_colonel_popup) {
        this.is_colonel_popup = is_colonel_popup;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public String getLive_url() {
        return live_url;
    }

    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }

    public List<MarketBean> getMarketing_area() {
        return marketing_area;
    }

    public void setMarketing_area(List<MarketBean> marketing_area) {
        this.marketing_area = marketing_area;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuality_name() {
        return quality_name;
    }

    public void setQuality_name(String quality_name) {
        this.quality_name = quality_name;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public ShopInfoDTO getShop_info() {
        return shop_info;
    }

    public void setShop_info(ShopInfoDTO shop_info) {
        this.shop_info = shop_info;
    }

    public List<SkuBean> getSku_list() {
        return sku_list;
    }

    public void setSku_list(List<SkuBean> sku_list) {
        this.sku_list = sku_list;
    }

    public List<String> getThumb_images() {
        return thumb_images;
    }

    public void setThumb_images(List<String> thumb_images) {
        this.thumb_images = thumb_images;
    }

    public String getVice_intro() {
        return vice_intro;
    }

    public void setVice_intro(String vice_intro) {
        this.vice_intro = vice_intro;
    }

    public String getJingyan() {
        return jingyan;
    }

    public void setJingyan(String jingyan) {
        this.jingyan = jingyan;
    }

    /**
     * Same two String fields, post and title, as FreightBean, yet a distinct class; a FreightBean
     * cannot be assigned here without copying each field.
     */
    public static class Distribution {
        private String post;
        private String title;

        public String getPost() {
            return post;
        }

        public void setPost(String post) {
            this.post = post;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * A plain title and content pair for one marketing area.
     */
    public static class MarketBean {
        private String content;
        private String title;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * All shop fields are Strings, including shop_id, and shop_images is a single string rather
     * than a list.
     */
    public static class ShopInfoDTO {
        private String shop_id;
        private String shop_images;
        private String shop_name;
        private String type_name;

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        public String getShop_images() {
            return shop_images;
        }

        public void setShop_images(String shop_images) {
            this.shop_images = shop_images;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }
    }
}
