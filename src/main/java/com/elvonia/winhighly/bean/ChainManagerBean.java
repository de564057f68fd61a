/*
 * Serializable wrapper around a list of ChainManagerListBean entries, each a set of String fields
 * with getters and setters. Both classes implement Serializable, so a whole instance, list
 * included, can go through Java serialization. The nested class must keep that interface or
 * serializing a non-empty list fails. No serialVersionUID is declared, so the JVM derives one from
 * the class shape, and adding or removing a field makes earlier serialized data unreadable.
 */
package com.elvonia.winhighly.bean;

import java.io.Serializable;
import java.util.List;

public class ChainManagerBean implements Serializable {
    /**
     * Null until setList is called; getList returns this same reference, not a copy, so changes
     * made through it alter this bean.
     */
    private List<ChainManagerListBean> list;

    public List<ChainManagerListBean> getList() {
        return list;
    }

    public void setList(List<ChainManagerListBean> list) {
        this.list = list;
    }

    /**
     * Every field is a String, height and proportion included, so numeric use needs parsing first,
     * and an absent value stays null.
     */
    public static class ChainManagerListBean implements Serializable {

        private String name;
        private String goods_title;
        private String user_name;
        private String chain_code;
        private String height;
        private String proportion;
        private String order_code;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public void setGoods_title(String goods_title) {
            this.goods_title = goods_title;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getChain_code() {
            return chain_code;
        }

        public void setChain_code(String chain_code) {
            this.chain_code = chain_code;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getProportion() {
            return proportion;
        }

        public void setProportion(String proportion) {
            this.proportion = proportion;
        }

        public String getOrder_code() {
            return order_code;
        }

        public void setOrder_code(String order_code) {
            this.order_code = order_code;
        }
    }
}
