/*
 * Wraps a followed-users list; each ListBean row holds head, nickname and an int warranty_id, all
 * with plain accessors.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * Reply of my_user_info/followList. warranty_id is the followed user id.
 */
public class FollowListBean {
    /**
     * Null until set; the getter returns this same list.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String head;
        private String nickname;
        /**
         * An int, so an unset value reads as 0; it is not a String, as ids are in several other
         * beans of this package.
         */
        private int warranty_id;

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

        public int getWarranty_id() {
            return warranty_id;
        }

        public void setWarranty_id(int warranty_id) {
            this.warranty_id = warranty_id;
        }
    }
}
