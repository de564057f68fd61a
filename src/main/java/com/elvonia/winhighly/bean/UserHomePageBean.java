package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * Reply of Members/whoHomePage.
 */
public class UserHomePageBean {
    private List<ListBean> list;
    private UserInfoBean user_info;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    /**
     * create_time is a unix time in seconds.
     */
    public static class ListBean {
        private int article_id;
        private String briefly_content;
        private long create_time;
        private int is_choicest;
        private int jurisdiction;
        private String place_str;
        private String show_img;
        private String title;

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

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public int getIs_choicest() {
            return is_choicest;
        }

        public void setIs_choicest(int is_choicest) {
            this.is_choicest = is_choicest;
        }

        public int getJurisdiction() {
            return jurisdiction;
        }

        public void setJurisdiction(int jurisdiction) {
            this.jurisdiction = jurisdiction;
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
    }

    public static class UserInfoBean {
        private String collects;
        private String follows;
        private String head;
        private int is_follow;
        private int is_me;
        private String nickname;
        private int total;

        public String getCollects() {
            return collects;
        }

        public void setCollects(String collects) {
            this.collects = collects;
        }

        public String getFollows() {
            return follows;
        }

        public void setFollows(String follows) {
            this.follows = follows;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public int getIs_me() {
            return is_me;
        }

        public void setIs_me(int is_me) {
            this.is_me = is_me;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
