/*
 * Carries one shipping address with a getter and setter per field. The same class also serves as
 * the wrapper of the address-list reply. On that wrapper only list is filled, and each element of
 * list is itself an AddressBean holding the address fields.
 */
package com.elvonia.winhighly.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A shipping address (my_user_info/addressList items; ConfirmOrderBean.address). is_default 1 = default.
 * The address-list reply wraps the items as {"list":[AddressBean...]}. Passed between screens as a Serializable extra.
 */
public class AddressBean implements Serializable {
    private String address;
    private String address_city;
    private String address_id;
    /**
     * An int flag compared with 1. Any other value means not default, including the 0 an absent
     * field leaves.
     */
    private int is_default;
    /**
     * Filled only on the wrapper. Its elements nest the same type, and their own list stays unset.
     */
    private List<AddressBean> list;
    private String post_mobile;
    private String post_user_name;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress_city() {
        return address_city;
    }

    public void setAddress_city(String address_city) {
        this.address_city = address_city;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public List<AddressBean> getList() {
        return list;
    }

    public void setList(List<AddressBean> list) {
        this.list = list;
    }

    public String getPost_mobile() {
        return post_mobile;
    }

    public void setPost_mobile(String post_mobile) {
        this.post_mobile = post_mobile;
    }

    public String getPost_user_name() {
        return post_user_name;
    }

    public void setPost_user_name(String post_user_name) {
        this.post_user_name = post_user_name;
    }
}
