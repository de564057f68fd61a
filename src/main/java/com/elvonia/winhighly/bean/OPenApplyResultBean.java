/*
 * Holds one submitted enterprise application: text details, a business picture string, a list of
 * other picture strings, a numeric status and the why text, all set and read through plain
 * accessors.
 */
package com.elvonia.winhighly.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An enterprise opening application (status 2 = rejected, why = reason).
 */
public class OPenApplyResultBean implements Serializable {
    private String address;
    private String business_pic;
    private String establish;
    private String legal;
    private String name;
    private List<String> other_pic;
    /**
     * Defaults to 0 until set, which is not 2, so an unfilled bean never reads as rejected.
     */
    private int status;
    private String term;
    private String type;
    private String type_name;
    private String why;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBusiness_pic() {
        return business_pic;
    }

    public void setBusiness_pic(String business_pic) {
        this.business_pic = business_pic;
    }

    public String getEstablish() {
        return establish;
    }

    public void setEstablish(String establish) {
        this.establish = establish;
    }

    public String getLegal() {
        return legal;
    }

    public void setLegal(String legal) {
        this.legal = legal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getOther_pic() {
        return other_pic;
    }

    public void setOther_pic(List<String> other_pic) {
        this.other_pic = other_pic;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getWhy() {
        return why;
    }

    public void setWhy(String why) {
        this.why = why;
    }
}
