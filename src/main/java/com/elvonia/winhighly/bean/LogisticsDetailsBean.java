/*
 * Holds a logistics reply as two top-level Strings and a list of ListDTO step rows, all stored as
 * given with plain accessors.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * Reply of Order/logisticsDetails. types "3" = checked step, "1" = end step.
 */
public class LogisticsDetailsBean {
    private String di_name;
    private String di_number;
    /**
     * Null until set; the getter returns this same list, so reordering it in place changes what
     * later readers see.
     */
    private List<ListDTO> list;

    public String getDi_name() {
        return di_name;
    }

    public void setDi_name(String di_name) {
        this.di_name = di_name;
    }

    public String getDi_number() {
        return di_number;
    }

    public void setDi_number(String di_number) {
        this.di_number = di_number;
    }

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    public static class ListDTO {
        private String context;
        private String names;
        private String time;
        /**
         * A String, so checks must compare with "3" or "1" as text; any other value or null
         * matches neither, and nothing here enforces one end step per list.
         */
        private String types;

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getNames() {
            return names;
        }

        public void setNames(String names) {
            this.names = names;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTypes() {
            return types;
        }

        public void setTypes(String types) {
            this.types = types;
        }
    }
}
