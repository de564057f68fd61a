/*
 * Holds one enterprise entry as four String fields plus a boolean select flag, each with a plain
 * getter and setter.
 */
package com.elvonia.winhighly.bean;

/**
 * One enterprise of the switch list (also built locally for pickers). select is a local flag.
 */
public class CompanyListBean {
    private String auth;
    /**
     * Not tied to any other field; it starts false and changes only through setSelect, so a picker
     * must clear other entries itself to keep a single choice.
     */
    private boolean select;
    private String mine;
    private String name;
    private String xm_id;

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getMine() {
        return mine;
    }

    public void setMine(String mine) {
        this.mine = mine;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getXm_id() {
        return xm_id;
    }

    public void setXm_id(String xm_id) {
        this.xm_id = xm_id;
    }
}
