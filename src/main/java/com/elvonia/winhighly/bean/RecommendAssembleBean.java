/*
 * Holds a list of recommended goods, each with a goods id, name, thumbnail, price, an owning user
 * id and name, and a contribution value. Both classes implement Serializable, so the list and its
 * elements are serialized together.
 */
package com.elvonia.winhighly.bean;

import java.io.Serializable;
import java.util.List;

public class RecommendAssembleBean implements Serializable {


    private List<RecoGoodsDTO> reco_goods;

    public List<RecoGoodsDTO> getReco_goods() {
        return reco_goods;
    }

    public void setReco_goods(List<RecoGoodsDTO> reco_goods) {
        this.reco_goods = reco_goods;
    }

    /**
     * This is a separate type from RecommendGoodsBean.RecoGoodsDTO despite the shared name and
     * fields. It lacks index and itemType, so objects of one type cannot be assigned to the other
     * and must be copied field by field.
     */
    public static class RecoGoodsDTO implements Serializable {
        private int gid;
        private String good_name;
        private String thumb;
        /**
         * price and contribution_value are strings that this class leaves unparsed.
         */
        private String price;
        private int mass_uid;
        private String contribution_value;
        private String mass_user_name;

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
    }
}
