/*
 * Carries one article's detail: title and body text, the author's head image, nickname and id, the
 * place, the creation time, the image list and the linked goods. It also holds flags that depend
 * on the viewer. The nested GoodsListDTO is reused by ArticleListBean for its goods_list, so
 * changing its fields changes the shape of both replies.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * Reply of Article/getArticleInfo. Flags are 0/1 ints; jurisdiction 1 = the viewer's own article.
 */
public class ArticleInfoBean {
    private int article_id;
    private String content;
    /**
     * A String, not a numeric time like AssetRecordBean's ctime, so no unit conversion happens
     * here.
     */
    private String create_time;
    /**
     * Null when the reply has no images. Callers handle both null and an empty list.
     */
    private List<String> details_img;
    private List<GoodsListDTO> goods_list;
    private String head;
    /**
     * is_collect and is_follow are compared with 1. An absent field leaves the Java default 0,
     * which reads as not collected or not followed.
     */
    private int is_collect;
    private int is_follow;
    /**
     * Only the value 1 marks the viewer's own article. Any other value, 0 included, means someone
     * else's.
     */
    private int jurisdiction;
    private String nickname;
    private String place_str;
    private String title;
    /**
     * The author's id as an int, while goods ids in GoodsListDTO are strings.
     */
    private int user_id;

    public int getArticle_id() {
        return article_id;
    }

    public void setArticle_id(int article_id) {
        this.article_id = article_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public List<String> getDetails_img() {
        return details_img;
    }

    public void setDetails_img(List<String> details_img) {
        this.details_img = details_img;
    }

    public List<GoodsListDTO> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsListDTO> goods_list) {
        this.goods_list = goods_list;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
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

    /**
     * One linked goods item. price is a String, so its digits stay exactly as sent. gid is a
     * String here, whereas BannersBean keeps gid as an int, so comparing the two needs a
     * conversion.
     */
    public static class GoodsListDTO {
        private String gid;
        private String good_name;
        private String price;
        private String thumb;

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getGood_name() {
            return good_name;
        }

        public void setGood_name(String good_name) {
            this.good_name = good_name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }
}
