/*
 * Describes one recommended shop: its id, name, intro, images, owner id and name, type and
 * province, buyer count, and a list of recommended goods in the nested RecoGoodsDTO type. Both
 * classes implement Serializable, so a shop and its goods list are serialized in one pass. The
 * toString overrides build a readable dump for logging. The outer one embeds the list through the
 * list's own toString, which in turn calls each element's toString.
 */
package com.elvonia.winhighly.bean;

import java.io.Serializable;
import java.util.List;

public class RecommendGoodsBean implements Serializable {

    private int id;
    private String shop_name;
    private String intro;
    private String shop_images;
    private int mass_uid;
    private String type_id;
    private String province_title;
    private String mass_user_name;
    /**
     * buyer_num is an int and reads 0 until it is set.
     */
    private int buyer_num;
    /**
     * The element type is the nested RecoGoodsDTO below, not the like-named class in
     * RecommendAssembleBean.
     */
    private List<RecoGoodsDTO> reco_goods;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getShop_images() {
        return shop_images;
    }

    public void setShop_images(String shop_images) {
        this.shop_images = shop_images;
    }

    public int getMass_uid() {
        return mass_uid;
    }

    public void setMass_uid(int mass_uid) {
        this.mass_uid = mass_uid;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getProvince_title() {
        return province_title;
    }

    public void setProvince_title(String province_title) {
        this.province_title = province_title;
    }

    public String getMass_user_name() {
        return mass_user_name;
    }

    public void setMass_user_name(String mass_user_name) {
        this.mass_user_name = mass_user_name;
    }

    public int getBuyer_num() {
        return buyer_num;
    }

    public void setBuyer_num(int buyer_num) {
        this.buyer_num = buyer_num;
    }

    public List<RecoGoodsDTO> getReco_goods() {
        return reco_goods;
    }

    public void setReco_goods(List<RecoGoodsDTO> reco_goods) {
        this.reco_goods = reco_goods;
    }

    /**
     * String fields are wrapped in single quotes and ints are left bare, so a null string prints
     * as 'null' and an unset int as 0. For example, a shop with id 5 and no intro prints id=5,
     * intro='null'.
     */
    @Override
    public String toString() {
        return "RecommendGoodsBean{" +
                "id=" + id +
                ", shop_name='" + shop_name + '\'' +
                ", intro='" + intro + '\'' +
                ", shop_images='" + shop_images + '\'' +
                ", mass_uid=" + mass_uid +
                ", type_id='" + type_id + '\'' +
                ", province_title='" + province_title + '\'' +
                ", mass_user_name='" + mass_user_name + '\'' +
                ", buyer_num=" + buyer_num +
                ", reco_goods=" + reco_goods +
                '}';
    }

    /**
     * Adds two strings, index and itemType, to the goods fields seen in RecommendAssembleBean.
     * This class only stores and returns them.
     */
    public static class RecoGoodsDTO implements Serializable {
        private String index;
        private int gid;
        private String good_name;
        private String thumb;
        private String price;
        private int mass_uid;
        private String contribution_value;
        private String mass_user_name;
        /**
         * itemType is a plain String, and this class enforces no fixed set of values for it.
         */
        private String itemType;

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getItemType() {
            return itemType;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public int getGid() {
            return gid;
        }

        public void setGid(int gid) {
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

        public int getMass_uid() {
            return mass_uid;
        }

        public void setMass_uid(int mass_uid) {
            this.mass_uid = mass_uid;
        }

        public String getContribution_value() {
            return contribution_value;
        }

        public void setContribution_value(String contribution_value) {
            this.contribution_value = contribution_value;
        }

        public String getMass_user_name() {
            return mass_user_name;
        }

        public void setMass_user_name(String mass_user_name) {
            this.mass_user_name = mass_user_name;
        }

        /**
         * Prints every field except index, so two items that differ only in index produce the same
         * text.
         */
        @Override
        public String toString() {
            return "RecoGoodsDTO{" +
                    "gid=" + gid +
                    ", good_name='" + good_name + '\'' +
                    ", thumb='" + thumb + '\'' +
                    ", price='" + price + '\'' +
                    ", mass_uid=" + mass_uid +
                    ", contribution_value='" + contribution_value + '\'' +
                    ", mass_user_name='" + mass_user_name + '\'' +
                    ", itemType='" + itemType + '\'' +
                    '}';
        }
    }
}
