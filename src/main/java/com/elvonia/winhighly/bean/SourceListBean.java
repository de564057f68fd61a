/*
 * Holds a list of entries, each with chain_pic, a string code, finish_time, numbers, goods_title
 * and xm_name, plus four ints: xg_id, xm_id, auth and all_done. Accessors come first and most
 * fields are declared after them, which Java permits because a field is visible throughout its
 * class.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

public class SourceListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        public String getChain_pic() {
            return chain_pic;
        }

        private String chain_pic;

        public void setChain_pic(String chain_pic) {
            this.chain_pic = chain_pic;
        }

        /**
         * Here code is a String, while ProductLineManagerChildBean.ListDTO keeps a field of the
         * same name as an int. Values cannot move between the two without conversion.
         */
        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        private String code;

        public String getFinish_time() {
            return finish_time;
        }

        public void setFinish_time(String finish_time) {
            this.finish_time = finish_time;
        }

        private String finish_time;

        public String getNumbers() {
            return numbers;
        }

        public void setNumbers(String numbers) {
            this.numbers = numbers;
        }

        private String numbers;

        public int getXg_id() {
            return xg_id;
        }

        public void setXg_id(int xg_id) {
            this.xg_id = xg_id;
        }

        public int getXm_id() {
            return xm_id;
        }

        public void setXm_id(int xm_id) {
            this.xm_id = xm_id;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public void setGoods_title(String goods_title) {
            this.goods_title = goods_title;
        }

        public int getAuth() {
            return auth;
        }

        public void setAuth(int auth) {
            this.auth = auth;
        }

        public String getXm_name() {
            return xm_name;
        }

        public void setXm_name(String xm_name) {
            this.xm_name = xm_name;
        }

        public int getAll_done() {
            return all_done;
        }

        public void setAll_done(int all_done) {
            this.all_done = all_done;
        }

        /**
         * The four int fields default to 0, and this class gives no meaning to any value of auth
         * or all_done.
         */
        private int xg_id;

        private int xm_id;

        private String goods_title;

        private int auth;

        private String xm_name;

        private int all_done;
    }
}
