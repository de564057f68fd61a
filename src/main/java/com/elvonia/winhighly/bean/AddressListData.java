/*
 * Holds a list of address entries as public fields, each with an address text, an address_id and a
 * name.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

public class AddressListData {
    public List<AddressItem> list;

    public static class AddressItem {
        public String address;
        public String address_id;
        public String name;
    }
}
