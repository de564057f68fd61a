/*
 * Holds the cart split by shop. results lists each shop with its goods rows, and invalid_list is a
 * flat list of rows of the same GoodsListDTO type. Shops and rows each carry a local select flag,
 * so check-box state can live on the parsed objects. No code here keeps a shop's flag in step with
 * its rows' flags; the caller must do that.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * Reply of User/getCartInfo. The chosen SKU of a goods row is the sku_list entry with is_select 1.
 */
public class CartInfoBean {
    /**
     * A flat list with no shop around it, so its rows have no shop grouping.
     */
    private List<ResultsDTO.GoodsListDTO> invalid_list;
    private List<ResultsDTO> results;

    public List<ResultsDTO.GoodsListDTO> getInvalid_list() {
        return invalid_list;
    }

    public void setInvalid_list(List<ResultsDTO.GoodsListDTO> invalid_list) {
        this.invalid_list = invalid_list;
    }

    public List<ResultsDTO> getResults() {
        return results;
    }

    public void setResults(List<ResultsDTO> results) {
        this.results = results;
    }

    /**
     * One shop of the cart. select is a local check-box flag, not sent by the server.
     */
    public static class ResultsDTO {
        private List<GoodsListDTO> goods_list;
        /**
         * Starts false after parsing, since the reply has no such key. Fresh data therefore drops
         * earlier choices unless the caller copies them across.
         */
        private boolean select;
        private int shop_id;
        private String shop_name;

        public List<GoodsListDTO> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<GoodsListDTO> goods_list) {
            this.goods_list = goods_list;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public int getShop_id() {
            return shop_id;
        }

        public void setShop_id(int shop_id) {
            this.shop_id = shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        /**
         * select is a local check-box flag, not sent by the server.
         */
        public static class GoodsListDTO {
            private String good_name;
            /**
             * Separate from the shop's select; setting one leaves the other unchanged. A
             * select-all must loop over every row.
             */
            private boolean select;
            /**
             * Find the chosen SKU by scanning for is_select 1. If no entry has it, or the list is
             * absent or empty, no SKU is chosen.
             */
            private List<SkuBean> sku_list;
            private String thumb;

            public String getGood_name() {
                return good_name;
            }

            public void setGood_name(String good_name) {
                this.good_name = good_name;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public List<SkuBean> getSku_list() {
                return sku_list;
            }

            public void setSku_list(List<SkuBean> sku_list) {
                this.sku_list = sku_list;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }
        }
    }
}
