package com.elvonia.winhighly.bean;

/**
 * Reply of Data/walletIndex. password_flag 0 = no wallet password yet.
 */
public class WalletIndexData {
    private ItemDTO item;

    public ItemDTO getItem() {
        return item;
    }

    public void setItem(ItemDTO item) {
        this.item = item;
    }

    public static class ItemDTO {
        private String address;
        private String help_url;
        private int password_flag;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getHelp_url() {
            return help_url;
        }

        public void setHelp_url(String help_url) {
            this.help_url = help_url;
        }

        public int getPassword_flag() {
            return password_flag;
        }

        public void setPassword_flag(int password_flag) {
            this.password_flag = password_flag;
        }
    }
}
