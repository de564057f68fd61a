/*
 * Holds search results in two lists: recommended users, each with head, nickname and an int
 * user_id, and general hits of the SearchListBean type. A hit has fields for several kinds of
 * result, so any one hit uses only some of them and leaves the rest at their defaults, 0 for ints
 * and null for strings, unless set. Every class here is a plain holder whose setters store the
 * given value and whose getters return it.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * Reply of Publicpart/searchFor (and the lists that reuse its shape).
 */
public class SearchComprehensiveBean {
    /**
     * Null until set; the two lists are independent, so either can be present while the other is
     * null or empty.
     */
    private List<RecommendUserListBean> recommend_user_list;
    private List<SearchListBean> search_list;

    public List<RecommendUserListBean> getRecommend_user_list() {
        return recommend_user_list;
    }

    public void setRecommend_user_list(List<RecommendUserListBean> recommend_user_list) {
        this.recommend_user_list = recommend_user_list;
    }

    public List<SearchListBean> getSearch_list() {
        return search_list;
    }

    public void setSearch_list(List<SearchListBean> search_list) {
        this.search_list = search_list;
    }

    public static class RecommendUserListBean {
        private String head;
        private String nickname;
        /**
         * user_id is an int in both nested types, so a recommended user and a user hit can be
         * matched with ==.
         */
        private int user_id;

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }

    /**
     * One hit; which fields are filled depends on the searched kind (user, goods, base, article).
     */
    public static class SearchListBean {
        /**
         * article_id, shop_id and user_id are ints, so a value the setter never received reads as
         * 0 and cannot be told from a stored 0; tell the kind of hit from which string fields are
         * non-null.
         */
        private int article_id;
        /**
         * gid is a String, unlike the int ids beside it, so compare it with equals.
         */
        private String gid;
        private String briefly_content;
        private String good_name;
        private String head;
        private String intro;
        /**
         * is_choicest, is_follow and jurisdiction are ints stored as given, with no range check,
         * and each is 0 until set.
         */
        private int is_choicest;
        private int is_follow;
        /**
         * juli is a string stored as given; it is not derived here from any other field.
         */
        private String juli;
        private int jurisdiction;
        private String name;
        private String nickname;
        /**
         * price is text; parse it before comparing prices, since string order puts "9.9" after
         * "10".
         */
        private String price;
        /**
         * province_icon and province_title, like the other image and text fields, are plain
         * strings with no format check.
         */
        private String province_icon;
        private String province_title;
        private String quality_name;
        private int shop_id;
        /**
         * A single string here, while ShopInfoBean keeps shop_images as a List<String>, so values
         * cannot be moved between the two without converting.
         */
        private String shop_images;
        /**
         * shop_name and name are separate fields; which one a hit fills is not decided in this
         * class.
         */
        private String shop_name;
        private String show_img;
        private String thumb;
        private String title;
        /**
         * user_id, shop_id and article_id can all be set on one hit; nothing here keeps them
         * exclusive.
         */
        private int user_id;

        public int getArticle_id() {
            return article_id;
        }

        public String getGid() {
            return gid;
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

        public String getGood_name() {
            return good_name;
        }

        public void setGood_name(String good_name) {
            this.good_name = good_name;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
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

        public String getJuli() {
            return juli;
        }

        public void setJuli(String juli) {
            this.juli = juli;
        }

        public int getJurisdiction() {
            return jurisdiction;
        }

        public void setJurisdiction(int jurisdiction) {
            this.jurisdiction = jurisdiction;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getProvince_icon() {
            return province_icon;
        }

        public void setProvince_icon(String province_icon) {
            this.province_icon = province_icon;
        }

        public String getProvince_title() {
            return province_title;
        }

        public void setProvince_title(String province_title) {
            this.province_title = province_title;
        }

        public String getQuality_name() {
            return quality_name;
        }

        public void setQuality_name(String quality_name) {
            this.quality_name = quality_name;
        }

        public int getShop_id() {
            return shop_id;
        }

        public void setShop_id(int shop_id) {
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

        public String getShow_img() {
            return show_img;
        }

        public void setShow_img(String show_img) {
            this.show_img = show_img;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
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
}
