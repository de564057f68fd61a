/*
 * Holds a rights reply as a list of ListDTO rows plus one vip_info string; each row carries code,
 * status and title with plain accessors.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * Reply of Members/vipRights. status 1 = claimed.
 */
public class EquityManageBean {
    private List<ListDTO> list;
    private String vip_info;

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    public String getVip_info() {
        return vip_info;
    }

    public void setVip_info(String vip_info) {
        this.vip_info = vip_info;
    }

    public static class ListDTO {
        private String code;
        /**
         * An int, so an unset status reads as 0; values other than 1 are stored and passed through
         * unchecked.
         */
        private int status;
        private String title;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
