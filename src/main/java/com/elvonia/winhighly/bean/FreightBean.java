package com.elvonia.winhighly.bean;

/**
 * Reply of Goods/getLogisticsInfoByAddress. post "0" = not deliverable to that address; title = the destination text.
 */
public class FreightBean {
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
