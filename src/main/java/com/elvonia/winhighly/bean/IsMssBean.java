/*
 * Holds one int, is_mass, which is 0 until set.
 */
package com.elvonia.winhighly.bean;

public class IsMssBean {



    private int is_mass;

    public int getIs_mass() {
        return is_mass;
    }

    public void setIs_mass(int is_mass) {
        this.is_mass = is_mass;
    }
}
