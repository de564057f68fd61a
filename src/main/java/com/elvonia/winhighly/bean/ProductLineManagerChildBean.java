/*
 * Wraps a list of entries, each with three string ids, a goods title and an int code. Gson's
 * @SerializedName maps each camelCase Java name to its snake_case key. The outer class and its
 * nested entry type both implement Serializable, so a whole instance can travel as one serialized
 * object.
 */
package com.elvonia.winhighly.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductLineManagerChildBean implements Serializable {

    @SerializedName("list")
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    /**
     * Must stay Serializable: serializing the outer object walks into each list element, and a
     * non-serializable element would raise NotSerializableException.
     */
    public static class ListDTO implements Serializable {
        @SerializedName("xg_id")
        private String xgId;

        @SerializedName("xm_id")
        private String xmId;

        @SerializedName("pl_id")
        private String plId;
        @SerializedName("goods_title")
        private String goodsTitle;
        /**
         * Stored as an int, so an entry whose data has no code keeps 0.
         */
        @SerializedName("code")
        private int code;

        public String getXgId() {
            return xgId;
        }

        public void setXgId(String xgId) {
            this.xgId = xgId;
        }

        public String getXmId() {
            return xmId;
        }

        public void setXmId(String xmId) {
            this.xmId = xmId;
        }

        public String getPlId() {
            return plId;
        }

        public void setPlId(String plId) {
            this.plId = plId;
        }

        public String getGoodsTitle() {
            return goodsTitle;
        }

        public void setGoodsTitle(String goodsTitle) {
            this.goodsTitle = goodsTitle;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }
}
