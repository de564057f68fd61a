/*
 * Serializable bean holding a code string, an all_done string and a list of ImmediatelyChainList
 * items. Each item has xp_id, pr_id, a name and two String flags, can_be_chain and is_chain.
 */
package com.elvonia.winhighly.bean;

import java.io.Serializable;
import java.util.List;

public class ImmediatelyChainListBean implements Serializable {
    private String code;
    /**
     * A String rather than a boolean, so whatever value it carries is read as text.
     */
    private String all_done;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAll_done() {
        return all_done;
    }

    public void setAll_done(String all_done) {
        this.all_done = all_done;
    }

    public List<ImmediatelyChainList> getList() {
        return list;
    }

    public void setList(List<ImmediatelyChainList> list) {
        this.list = list;
    }

    /**
     * Declared after its accessors; null until setList runs.
     */
    private List<ImmediatelyChainList> list;

    /**
     * Implements Serializable because the outer bean is serialized together with its list of these
     * items; without it, a non-empty list fails to serialize.
     */
    public static class ImmediatelyChainList implements Serializable {
        private String xp_id;
        private String pr_id;
        private String name;
        /**
         * can_be_chain and is_chain are both Strings set independently, and nothing here ties one
         * to the other.
         */
        private String can_be_chain;
        private String is_chain;

        public String getXp_id() {
            return xp_id;
        }

        public void setXp_id(String xp_id) {
            this.xp_id = xp_id;
        }

        public String getPr_id() {
            return pr_id;
        }

        public void setPr_id(String pr_id) {
            this.pr_id = pr_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCan_be_chain() {
            return can_be_chain;
        }

        public void setCan_be_chain(String can_be_chain) {
            this.can_be_chain = can_be_chain;
        }

        public String getIs_chain() {
            return is_chain;
        }

        public void setIs_chain(String is_chain) {
            this.is_chain = is_chain;
        }
    }
}
