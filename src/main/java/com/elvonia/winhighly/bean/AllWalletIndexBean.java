/*
 * Describes one wallet asset: its id, name, icon, address and the free and locked amounts. The
 * class also acts as the wrapper whose list holds the assets. Every field has a plain getter and
 * setter, and nothing converts the string amounts. Because it is Serializable, the nested list is
 * written along with its owner.
 */
package com.elvonia.winhighly.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One asset of the wallet (Data/allWalletIndex replies {"list":[...]}; Data/userAssetDetails replies it as WalletDetailData.list).
 * Quantities are decimal strings. is_withdraw "0" = cannot be opened/withdrawn.
 */
public class AllWalletIndexBean implements Serializable {
    private String address;
    private String asset_id;
    private String asset_name;
    private String icon;
    /**
     * A String, not an int, so test it with "0".equals(value). A null value from an absent field
     * is not "0".
     */
    private String is_withdraw;
    /**
     * Set on the wrapper reply. Its elements are this same class, so serializing the wrapper walks
     * every nested asset.
     */
    private List<AllWalletIndexBean> list;
    /**
     * Amounts stay as text, so no digits are rounded on parsing. new BigDecimal("0.1") keeps 0.1
     * exactly, while a double holds only an approximation of it.
     */
    private String lock_quantity;
    private String quantity;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public String getAsset_name() {
        return asset_name;
    }

    public void setAsset_name(String asset_name) {
        this.asset_name = asset_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIs_withdraw() {
        return is_withdraw;
    }

    public void setIs_withdraw(String is_withdraw) {
        this.is_withdraw = is_withdraw;
    }

    public List<AllWalletIndexBean> getList() {
        return list;
    }

    public void setList(List<AllWalletIndexBean> list) {
        this.list = list;
    }

    public String getLock_quantity() {
        return lock_quantity;
    }

    public void setLock_quantity(String lock_quantity) {
        this.lock_quantity = lock_quantity;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
