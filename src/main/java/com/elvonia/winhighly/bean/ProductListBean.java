/*
 * Holds a list of product entries, each with two int fields (double_code, omoc_id), an image
 * reference, a creation time and a goods title, all behind plain getters and setters. Neither
 * class implements Serializable, so an instance cannot be put in an Intent as a Serializable
 * extra.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

public class ProductListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        /**
         * Int fields default to 0 when never set, so a 0 cannot be told apart from a missing
         * value.
         */
        private int double_code;
        private int omoc_id;
        private String show_img;
        private String create_time;
        private String goods_title;

        public int getDouble_code() {
            return double_code;
        }

        public void setDouble_code(int double_code) {
            this.double_code = double_code;
        }

        public int getOmoc_id() {
            return omoc_id;
        }

        public void setOmoc_id(int omoc_id) {
            this.omoc_id = omoc_id;
        }

        public String getShow_img() {
            return show_img;
        }

        public void setShow_img(String show_img) {
            this.show_img = show_img;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public void setGoods_title(String goods_title) {
            this.goods_title = goods_title;
        }
    }
}
