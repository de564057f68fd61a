/*
 * Describes one asset record: the asset name, a name for the entry, the amount, the balance before
 * it, its time and its direction. The outer class has no fields; only the nested ListBean holds
 * data.
 */
package com.elvonia.winhighly.bean;

/**
 * Items of Data/assetRecordList (the reply data is a list of ListBean). ctime is a unix time in seconds; num_type 1 = in, 2 = out.
 */
public class AssetRecordBean {

    public static class ListBean {
        private String asset_name;
        /**
         * before_num and num are strings, so decimal amounts keep their digits as sent.
         */
        private String before_num;
        /**
         * Seconds, so multiply by 1000 for a millisecond time. For example, 1700000000 becomes
         * 1700000000000L. The long type keeps that product from overflowing, as it would in an
         * int.
         */
        private long ctime;
        private String name;
        private String num;
        /**
         * A value other than 1 or 2 matches neither direction. 0 is what an absent field reads.
         */
        private int num_type;

        public String getAsset_name() {
            return asset_name;
        }

        public void setAsset_name(String asset_name) {
            this.asset_name = asset_name;
        }

        public String getBefore_num() {
            return before_num;
        }

        public void setBefore_num(String before_num) {
            this.before_num = before_num;
        }

        public long getCtime() {
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public int getNum_type() {
            return num_type;
        }

        public void setNum_type(int num_type) {
            this.num_type = num_type;
        }
    }
}
