/*
 * Holds an introduce reply as one DefaultBean in defaults plus a list of ListBean rows. The two
 * nested classes declare the same six fields with the same types yet are separate classes, so a
 * DefaultBean cannot be put into list without copying each field. content is typed Object, so
 * readers must check its runtime type and cast before use.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * Reply of One_Matter_One_Code/getXmessageIntroduce. content is the rich-text JSON object {"list":[{"type","name"}]}.
 */
public class IntroduceInfoBean {
    /**
     * A single object, null until set; check it before reading code or content.
     */
    private DefaultBean defaults;
    private List<ListBean> list;

    public DefaultBean getDefaults() {
        return defaults;
    }

    public void setDefaults(DefaultBean defaults) {
        this.defaults = defaults;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class DefaultBean {
        private String code;
        private String contact_us;
        /**
         * Object, not String: a caller that expects the rich-text JSON must test the runtime type
         * with instanceof before casting, since a cast to the wrong type throws
         * ClassCastException.
         */
        private Object content;
        private String link;
        private String title;
        /**
         * An int id, so an unset value reads as 0; code, by contrast, is a String.
         */
        private int xmessage_introduce_id;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getContact_us() {
            return contact_us;
        }

        public void setContact_us(String contact_us) {
            this.contact_us = contact_us;
        }

        public Object getContent() {
            return content;
        }

        public void setContent(Object content) {
            this.content = content;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getXmessage_introduce_id() {
            return xmessage_introduce_id;
        }

        public void setXmessage_introduce_id(int xmessage_introduce_id) {
            this.xmessage_introduce_id = xmessage_introduce_id;
        }
    }

    /**
     * Field for field the same as DefaultBean; a change to one class is not reflected in the
     * other, so both must be edited together to stay in step.
     */
    public static class ListBean {
        private String code;
        private String contact_us;
        private Object content;
        private String link;
        private String title;
        private int xmessage_introduce_id;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getContact_us() {
            return contact_us;
        }

        public void setContact_us(String contact_us) {
            this.contact_us = contact_us;
        }

        public Object getContent() {
            return content;
        }

        public void setContent(Object content) {
            this.content = content;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getXmessage_introduce_id() {
            return xmessage_introduce_id;
        }

        public void setXmessage_introduce_id(int xmessage_introduce_id) {
            this.xmessage_introduce_id = xmessage_introduce_id;
        }
    }
}
