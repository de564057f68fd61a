/*
 * Holds a list of staff rows, each an int id and a phone string, behind plain getters and setters.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * Staff of an enterprise. id 0 marks a new, unsaved row.
 */
public class MyEmployeesBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * A new ListBean starts at id 0, so it counts as unsaved until setId stores another value.
         */
        private int id;
        private String phone;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
