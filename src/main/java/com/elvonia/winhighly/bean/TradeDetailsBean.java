package com.elvonia.winhighly.bean;

import java.io.Serializable;

/**
 * Trade rows; type 0 = transfer in, others = transfer out.
 */
public class TradeDetailsBean {

    public static class ListBean implements Serializable {
        private String order_id;
        private String average_price;
        private String ctime;
        private String price;
        private String title;
        private String total;
        private String transfer_num;
        private String turnover;
        private int type;

        public String getAverage_price() {
            return average_price;
        }

        public void setAverage_price(String average_price) {
            this.average_price = average_price;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getTransfer_num() {
            return transfer_num;
        }

        public void setTransfer_num(String transfer_num) {
            this.transfer_num = transfer_num;
        }

        public String getTurnover() {
            return turnover;
        }

        public void setTurnover(String turnover) {
            this.turnover = turnover;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
