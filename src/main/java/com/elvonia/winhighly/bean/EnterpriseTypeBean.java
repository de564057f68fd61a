/*
 * Holds enterprise types with a self-referencing shape: the same class serves as the outer object
 * and as each entry of its list.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * Enterprise types: the reply is {"list":[{type_id,name}...]}. select is a local flag.
 */
public class EnterpriseTypeBean {
    private boolean select;
    /**
     * Entries are themselves EnterpriseTypeBean, so an outer instance uses only this list while an
     * entry uses name and type_id; unused fields stay null or false.
     */
    private List<EnterpriseTypeBean> list;
    private String name;
    private String type_id;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<EnterpriseTypeBean> getList() {
        return list;
    }

    public void setList(List<EnterpriseTypeBean> list) {
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }
}
