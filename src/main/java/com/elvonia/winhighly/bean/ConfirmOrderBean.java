/*
 * Order-confirmation data: an address, price strings, nested payment amounts and pay-type ints,
 * and a list of per-shop entries that each carry their own goods. Every nested class implements
 * Serializable, so the whole graph can go through Java serialization together. The goods lists use
 * the package's top-level GoodsBean, which is Serializable too. Prices appear twice in different
 * types, as Strings at the top level and in ListDTO and as ints in PaymentItemDTO, so callers must
 * read the type they need.
 */
package com.elvonia.winhighly.bean;

import java.io.Serializable;
import java.util.List;

public class ConfirmOrderBean implements Serializable {


    private AddressBean address;
    private String order_list;
    private String total_price;
    private String pay_price;
    private PaymentItemDTO payment_item;
    private PayTypeDTO pay_type;
    private String t_url;
    private String index_key;
    private String ali_list;
    private List<ListDTO> list;

    /**
     * The accessor pair is named for a property aliPayList while the field is ali_list, so
     * field-based mapping sees ali_list and bean-property mapping sees aliPayList.
     */
    public String getAliPayList() {
        return ali_list;
    }

    public void setAliPayList(String aliPayList) {
        this.ali_list = aliPayList;
    }

    public String getT_url() {
        return t_url;
    }

    public void setT_url(String t_url) {
        this.t_url = t_url;
    }

    public String getPay_price() {
        return pay_price;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    public String getOrder_list() {
        return order_list;
    }

    public void setOrder_list(String order_list) {
        this.order_list = order_list;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    public PaymentItemDTO getPayment_item() {
        return payment_item;
    }

    public void setPayment_item(PaymentItemDTO payment_item) {
        this.payment_item = payment_item;
    }

    public PayTypeDTO getPay_type() {
        return pay_type;
    }

    public void setPay_type(PayTypeDTO pay_type) {
        this.pay_type = pay_type;
    }

    public String getIndex_key() {
        return index_key;
    }

    public void setIndex_key(String index_key) {
        this.index_key = index_key;
    }

    /**
     * Amounts here are ints that default to 0, unlike the String prices of the outer class and
     * ListDTO, which default to null.
     */
    public static class PaymentItemDTO implements Serializable {
        private int total_price;
        private int post_price;
        private int pay_price;

        public int getTotal_price() {
            return total_price;
        }

        public void setTotal_price(int total_price) {
            this.total_price = total_price;
        }

        public int getPost_price() {
            return post_price;
        }

        public void setPost_price(int post_price) {
            this.post_price = post_price;
        }

        public int getPay_price() {
            return pay_price;
        }

        public void setPay_price(int pay_price) {
            this.pay_price = pay_price;
        }
    }

    /**
     * Holds three int fields, mi, wx and ali, each 0 until set; the code here gives them no
     * further meaning.
     */
    public static class PayTypeDTO implements Serializable {
        private int mi;
        private int wx;
        private int ali;

        public int getMi() {
            return mi;
        }

        public void setMi(int mi) {
            this.mi = mi;
        }

        public int getWx() {
            return wx;
        }

        public void setWx(int wx) {
            this.wx = wx;
        }

        public int getAli() {
            return ali;
        }

        public void setAli(int ali) {
            this.ali = ali;
        }
    }


    /**
     * One entry per shop, holding shop_id, three price strings and its goods_list. Field
     * declarations sit among the methods, which Java allows, so post_price and goods_list are
     * declared below other accessors.
     */
    public static class ListDTO implements Serializable {
        private int shop_id;
        private String shop_name;
        private String pay_price;

        private String total_price;

        public String getTotal_price() {
            return total_price;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public String getPost_price() {
            return post_price;
        }

        public void setPost_price(String post_price) {
            this.post_price = post_price;
        }

        private String post_price;

        public String getPay_price() {
            return pay_price;
        }

        public void setPay_price(String pay_price) {
            this.pay_price = pay_price;
        }

        /**
         * Refers to the top-level GoodsBean of this package, since ConfirmOrderBean declares no
         * nested class of that name.
         */
        private List<GoodsBean> goods_list;

        public int getShop_id() {
            return shop_id;
        }

        public void setShop_id(int shop_id) {
            this.shop_id = shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public List<GoodsBean> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<GoodsBean> goods_list) {
            this.goods_list = goods_list;
        }
    }
}
