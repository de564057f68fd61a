/*
 * Holds a list of ListDTO live entries. Each entry has int live_id, live_type and live_status
 * fields next to String fields for the cover picture, title, URL, start and end. The int fields
 * read 0 when unset, so a real 0 cannot be told apart from a missing value. Neither class
 * implements Serializable, unlike LiveInfoBean.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

public class LiveListBean {

    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    /**
     * Shares cover_pic, live_url, live_title and live_end with LiveInfoBean but is a separate
     * type, so moving values between them means copying field by field.
     */
    public static class ListDTO {
        private int live_id;

        private String cover_pic;

        private String live_title;

        private int live_type;

        private String live_url;

        /**
         * live_start and live_end are Strings, so any time comparison needs parsing by the caller.
         */
        private String live_start;

        private String live_end;
        private int live_status;

        public int getLive_id() {
            return live_id;
        }

        public void setLive_id(int live_id) {
            this.live_id = live_id;
        }

        public String getCover_pic() {
            return cover_pic;
        }

        public void setCover_pic(String cover_pic) {
            this.cover_pic = cover_pic;
        }

        public String getLive_title() {
            return live_title;
        }

        public void setLive_title(String live_title) {
            this.live_title = live_title;
        }

        public int getLive_type() {
            return live_type;
        }

        public void setLive_type(int live_type) {
            this.live_type = live_type;
        }

        public String getLive_url() {
            return live_url;
        }

        public void setLive_url(String live_url) {
            this.live_url = live_url;
        }

        public String getLive_start() {
            return live_start;
        }

        public void setLive_start(String live_start) {
            this.live_start = live_start;
        }

        public String getLive_end() {
            return live_end;
        }

        public void setLive_end(String live_end) {
            this.live_end = live_end;
        }

        public int getLive_status() {
            return live_status;
        }

        public void setLive_status(int live_status) {
            this.live_status = live_status;
        }
    }
}
