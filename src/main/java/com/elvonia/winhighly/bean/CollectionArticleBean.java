/*
 * Holds one collected article: author data, text, images and two int flags, each stored as given
 * with plain accessors and no checks or derived values.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * One collected article (Goods/collectList); any_id is the article id.
 */
public class CollectionArticleBean {
    /**
     * Unlike CollectGoodsBean, which keeps any_id as a String, this id is an int, so an unset
     * value reads as 0 rather than null.
     */
    private int any_id;
    private String briefly_content;
    /**
     * The getter hands back this same list reference, so a caller that adds or removes images
     * changes the bean's own list; it is null until set.
     */
    private List<String> details_img;
    private String head;
    /**
     * Both flags are plain ints with no range check; an unset flag reads as 0.
     */
    private int is_choicest;
    private int is_follow;
    private String nickname;
    private String title;
    private int user_id;

    public int getAny_id() {
        return any_id;
    }

    public void setAny_id(int any_id) {
        this.any_id = any_id;
    }

    public String getBriefly_content() {
        return briefly_content;
    }

    public void setBriefly_content(String briefly_content) {
        this.briefly_content = briefly_content;
    }

    public List<String> getDetails_img() {
        return details_img;
    }

    public void setDetails_img(List<String> details_img) {
        this.details_img = details_img;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public int getIs_choicest() {
        return is_choicest;
    }

    public void setIs_choicest(int is_choicest) {
        this.is_choicest = is_choicest;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
