/*
 * Holds the asset list of one reply; each ListBean pairs an asset id with the name the picker
 * shows.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * Reply of Data/assetList.
 */
public class AssetsInfo {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * asset_id is a String, as in AllWalletIndexBean, so ids from both replies compare with
         * equals.
         */
        private String asset_id;
        private String asset_name;

        /**
         * The asset picker shows each option by its toString().
         */
        @Override
        public String toString() {
            // Returns the name itself, so a missing name gives null rather than an empty string.
            return asset_name;
        }

        public String getAsset_id() {
            return asset_id;
        }

        public void setAsset_id(String asset_id) {
            this.asset_id = asset_id;
        }

        public String getAsset_name() {
            return asset_name;
        }

        public void setAsset_name(String asset_name) {
            this.asset_name = asset_name;
        }
    }
}
