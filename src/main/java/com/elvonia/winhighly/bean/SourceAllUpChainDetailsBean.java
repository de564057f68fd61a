/*
 * Holds a list of record entries. Each has an int xp_id, a picture, pr_name, a creation time,
 * address, a lat_lng string, machine, an int chain_code, chain_address, user_name and http_url.
 * All of it is plain storage behind getters and setters, and no value is parsed or checked.
 * Neither class implements Serializable or Parcelable.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

public class SourceAllUpChainDetailsBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * xp_id is an int and reads 0 until it is set.
         */
        private int xp_id;
        private String pic;
        private String pr_name;
        private String create_time;
        private String address;
        /**
         * lat_lng is a single string that this class neither splits nor validates, so any parsing
         * falls to callers.
         */
        private String lat_lng;
        private String machine;
        /**
         * chain_code is an int and reads 0 until set, so a caller cannot tell an unset value from
         * a real 0.
         */
        private int chain_code;
        private String chain_address;
        private String user_name;


        public int getXp_id() {
            return xp_id;
        }

        public void setXp_id(int xp_id) {
            this.xp_id = xp_id;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getPr_name() {
            return pr_name;
        }

        public void setPr_name(String pr_name) {
            this.pr_name = pr_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLat_lng() {
            return lat_lng;
        }

        public void setLat_lng(String lat_lng) {
            this.lat_lng = lat_lng;
        }

        public String getMachine() {
            return machine;
        }

        public void setMachine(String machine) {
            this.machine = machine;
        }

        public int getChain_code() {
            return chain_code;
        }

        public void setChain_code(int chain_code) {
            this.chain_code = chain_code;
        }

        public String getChain_address() {
            return chain_address;
        }

        public void setChain_address(String chain_address) {
            this.chain_address = chain_address;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getHttp_url() {
            return http_url;
        }

        public void setHttp_url(String http_url) {
            this.http_url = http_url;
        }

        /**
         * Declared after its accessors; Java allows this because a field's scope is the whole
         * class.
         */
        private String http_url;
    }
}
