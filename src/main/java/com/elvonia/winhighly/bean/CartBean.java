/*
 * Cart data made of a goods list, with a select flag on the cart and on each item; both flags
 * start false.
 */
package com.elvonia.winhighly.bean;

import java.io.Serializable;
import java.util.List;

public class CartBean implements Serializable {
    public boolean select = false;
    public List<Goods> list;

    public static class Goods implements Serializable {
        public boolean select = false;
    }
}
