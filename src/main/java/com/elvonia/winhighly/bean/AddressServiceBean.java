/*
 * Holds the child areas returned for one parent area, each with a numeric id, a display name and
 * an icon.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * Reply of Publicpart/cityLinkage: the child areas of one parent id.
 */
public class AddressServiceBean {
    /**
     * Null when the reply carries no list, so callers check before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private int city_id;
        private String city_name;
        private String icon;

        public int getCity_id() {
            return city_id;
        }

        public void setCity_id(int city_id) {
            this.city_id = city_id;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        /**
         * icon has a getter but no setter, so only parsing into the field sets it.
         */
        public String getIcon() {
            return icon;
        }
    }
}
