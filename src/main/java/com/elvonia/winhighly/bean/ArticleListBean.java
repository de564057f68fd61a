/*
 * Summarises one article for a list. It has briefly_content instead of the full body, one show_img
 * instead of an image list, and an is_choicest flag that the detail reply lacks. Its goods_list
 * reuses ArticleInfoBean.GoodsListDTO, so the list and detail replies share one goods shape. Every
 * field has a plain getter and setter, and nothing is derived.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * One article of Article/getArticleList.
 */
public class ArticleListBean {
    private int article_id;
    private String briefly_content;
    private String create_time;
    /**
     * Reusing the detail type means a goods row filled from this list can go to code written for
     * ArticleInfoBean without conversion.
     */
    private List<ArticleInfoBean.GoodsListDTO> goods_list;
    private String head;
    /**
     * An int flag with no counterpart in ArticleInfoBean. An absent field reads as 0.
     */
    private int is_choicest;
    private int is_follow;
    private int jurisdiction;
    private String nickname;
    private String place_str;
    /**
     * A single image string, where the detail reply carries a details_img list instead.
     */
    private String show_img;
    private String title;
    private int user_id;

    public int getArticle_id() {
        return article_id;
    }

    public void setArticle_id(int article_id) {
        this.article_id = article_id;
    }

    public String getBriefly_content() {
        return briefly_content;
    }

    public void setBriefly_content(String briefly_content) {
        this.briefly_content = briefly_content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public List<ArticleInfoBean.GoodsListDTO> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<ArticleInfoBean.GoodsListDTO> goods_list) {
        this.goods_list = goods_list;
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

    public int getJurisdiction() {
        return jurisdiction;
    }

    public void setJurisdiction(int jurisdiction) {
        this.jurisdiction = jurisdiction;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPlace_str() {
        return place_str;
    }

    public void setPlace_str(String place_str) {
        this.place_str = place_str;
    }

    public String getShow_img() {
        return show_img;
    }

    public void setShow_img(String show_img) {
        this.show_img = show_img;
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
