/*
 * Holds two int display switches, is_show_live and is_show_work, and a list of GoodsListDTO goods.
 * Each of those goods has a gid, a name, a thumb, a price and an int select value.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

public class LiveRelationGoodsListBean {


    /**
     * Plain ints rather than booleans; they read 0 when absent, and this class gives no meaning to
     * any other value.
     */
    private int is_show_live;
    private int is_show_work;
    private List<GoodsListDTO> goods_list;

    public int getIs_show_live() {
        return is_show_live;
    }

    public void setIs_show_live(int is_show_live) {
        this.is_show_live = is_show_live;
    }

    public int getIs_show_work() {
        return is_show_work;
    }

    public void setIs_show_work(int is_show_work) {
        this.is_show_work = is_show_work;
    }

    public List<GoodsListDTO> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsListDTO> goods_list) {
        this.goods_list = goods_list;
    }

    public static class GoodsListDTO {

        /**
         * An int here, unlike the boolean select in CartBean, so code that moves selection state
         * between the two must convert it.
         */
        private int select;

        public int getSelect() {
            return select;
        }

        public void setSelect(int select) {
            this.select = select;
        }


        private String gid;
        private String good_name;
        private String thumb;
        /**
         * A String such as "9.90", which must be parsed before any arithmetic.
         */
        private String price;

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

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
