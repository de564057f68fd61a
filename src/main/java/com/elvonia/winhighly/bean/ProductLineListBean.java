/*
 * Holds a list of product lines, each with a string id, a name and a serial_number behind plain
 * accessors.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * Reply of Newapi/getProductionLineList.
 */
public class ProductLineListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * The id is a String here, unlike the int id of MyEmployeesBean.ListBean, so match lines
         * with equals, as in "7".equals(id), not with == or a numeric comparison.
         */
        private String id;
        private String name;
        private String serial_number;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSerial_number() {
            return serial_number;
        }

        public void setSerial_number(String serial_number) {
            this.serial_number = serial_number;
        }
    }
}
