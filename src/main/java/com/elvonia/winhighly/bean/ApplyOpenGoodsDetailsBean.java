/*
 * Holds a saved application as parsed: cover image and video, a rich-text introduce value,
 * parameter and qualification lists, free title/value pairs, and the goods already done. Two
 * nested types describe the done goods entries and the title/value pairs. It is a plain carrier:
 * every field has a getter and setter, and no method checks or converts a value.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * A saved one-thing-one-code application. introduce is any JSON value (the rich-text object); the caller re-serializes it.
 */
public class ApplyOpenGoodsDetailsBean {
    private List<AllDoneGoodsListBean> allDoneGoodsList;
    private String cover_img;
    private String cover_video;
    /**
     * Declared Object so any JSON shape parses without failing. Callers must test the runtime type
     * before reading into it.
     */
    private Object introduce;
    /**
     * Each entry pairs a title string with a value string. Either may be null when the reply omits
     * it.
     */
    private List<OtherBean> other;
    /**
     * parameter and qualifications are plain string lists. Each is null when absent, and an empty
     * list is also possible.
     */
    private List<String> parameter;
    private List<String> qualifications;
    private String show_img;
    /**
     * Numeric id of this application. Entries of allDoneGoodsList carry their own xg_id of the
     * same int type.
     */
    private int xg_id;

    public List<AllDoneGoodsListBean> getAllDoneGoodsList() {
        return allDoneGoodsList;
    }

    public void setAllDoneGoodsList(List<AllDoneGoodsListBean> allDoneGoodsList) {
        this.allDoneGoodsList = allDoneGoodsList;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getCover_video() {
        return cover_video;
    }

    public void setCover_video(String cover_video) {
        this.cover_video = cover_video;
    }

    public Object getIntroduce() {
        return introduce;
    }

    public void setIntroduce(Object introduce) {
        this.introduce = introduce;
    }

    public List<OtherBean> getOther() {
        return other;
    }

    public void setOther(List<OtherBean> other) {
        this.other = other;
    }

    public List<String> getParameter() {
        return parameter;
    }

    public void setParameter(List<String> parameter) {
        this.parameter = parameter;
    }

    public List<String> getQualifications() {
        return qualifications;
    }

    public void setQualifications(List<String> qualifications) {
        this.qualifications = qualifications;
    }

    public String getShow_img() {
        return show_img;
    }

    public void setShow_img(String show_img) {
        this.show_img = show_img;
    }

    public int getXg_id() {
        return xg_id;
    }

    public void setXg_id(int xg_id) {
        this.xg_id = xg_id;
    }

    /**
     * One goods entry already done: its title and numeric xg_id, and nothing more.
     */
    public static class AllDoneGoodsListBean {
        private String goods_title;
        private int xg_id;

        public String getGoods_title() {
            return goods_title;
        }

        public void setGoods_title(String goods_title) {
            this.goods_title = goods_title;
        }

        public int getXg_id() {
            return xg_id;
        }

        public void setXg_id(int xg_id) {
            this.xg_id = xg_id;
        }
    }

    /**
     * A free-form pair of two strings with no type or order rules. Both stay null if the reply
     * leaves them out.
     */
    public static class OtherBean {
        private String title;
        private String value;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
