/*
 * Holds one record with ctime, money, title and types, all strings, behind plain accessors.
 */
package com.elvonia.winhighly.bean;

/**
 * One record of Members/riceRecord. types "1" shows the amount in black, others in grey.
 */
public class RiceRecordListBean {
    private String ctime;
    private String money;
    private String title;
    /**
     * A String, so test with "1".equals(types), which also treats null as not "1" and therefore
     * grey; types == "1" can fail even on equal text.
     */
    private String types;

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }
}
