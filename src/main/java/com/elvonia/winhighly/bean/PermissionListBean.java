/*
 * Models a three-level tree of product lines, each with goods, each with child processes. Lines
 * and goods carry a name and an is_select int, and only a child has an int xp_id and a disabled
 * state. The nested types implement Serializable, so one line can be written with all its goods
 * and children, while the outer holder with its list cannot.
 */
package com.elvonia.winhighly.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of Newapi/getJurisdictionList(ing): product line > goods > process permissions.
 */
public class PermissionListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A product line; goods are its goods, children their processes.
     */
    public static class ListBean implements Serializable {
        private List<GoodsBean> goods;
        /**
         * is_select is an int at both the line and the goods level and is stored independently;
         * nothing here derives a line's value from its goods or a goods value from its children.
         */
        private int is_select;
        private String name;

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        public int getIs_select() {
            return is_select;
        }

        public void setIs_select(int is_select) {
            this.is_select = is_select;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public static class GoodsBean implements Serializable {
            private List<ChildrenBean> children;
            private int is_select;
            private String name;

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public void setChildren(List<ChildrenBean> children) {
                this.children = children;
            }

            public int getIs_select() {
                return is_select;
            }

            public void setIs_select(int is_select) {
                this.is_select = is_select;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * disabled 2 = selected, 1 = greyed out (taken), 0 = free.
             */
            public static class ChildrenBean implements Serializable {
                /**
                 * To count the chosen processes of one goods entry, count children whose disabled
                 * equals 2: values [2, 1, 0, 2] give 2, and a child never set keeps 0 and so reads
                 * as free.
                 */
                private int disabled;
                private String name;
                /**
                 * The only numeric key in the tree; lines and goods are told apart by name alone.
                 */
                private int xp_id;

                public int getDisabled() {
                    return disabled;
                }

                public void setDisabled(int disabled) {
                    this.disabled = disabled;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getXp_id() {
                    return xp_id;
                }

                public void setXp_id(int xp_id) {
                    this.xp_id = xp_id;
                }
            }
        }
    }
}
