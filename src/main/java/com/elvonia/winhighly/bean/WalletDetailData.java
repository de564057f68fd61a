package com.elvonia.winhighly.bean;

/**
 * Reply of Data/userAssetDetails: list is ONE asset object, not an array.
 */
public class WalletDetailData {
    private AllWalletIndexBean list;

    public AllWalletIndexBean getList() {
        return list;
    }

    public void setList(AllWalletIndexBean list) {
        this.list = list;
    }
}
