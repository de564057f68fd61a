/*
 * Holds the full detail of one order: ids, times, payment fields, post_* contact fields, shop,
 * price totals as strings, a list of ordered items and an optional top message with a title and
 * text. Only the nested item type implements Serializable, so a single item can go through Java
 * serialization while the whole order cannot. Int fields start at 0 and object fields at null
 * until their setters run.
 */
package com.elvonia.winhighly.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of Order/getOrderInfo. status 1 = unpaid; cancel_button 1 = may cancel; pay_time "" when unpaid.
 */
public class OrderInfoBean {
    /**
     * Compare with 1 to decide whether cancelling is offered; the default 0 leaves the option off
     * for a bean whose setter never ran.
     */
    private int cancel_button;
    private String create_time;
    private String mobile;
    private String order_id;
    private String order_list;
    /**
     * An empty string rather than null marks an unpaid order, so a check must handle "" and also
     * null for a bean not yet filled, for example pay_time == null || pay_time.isEmpty().
     */
    private String pay_time;
    private String pay_type;
    private String post_address;
    private String post_address_city;
    private String post_mobile;
    /**
     * post_price, sum_order_price and sum_price are strings stored as given; parse them, for
     * instance with new BigDecimal, before adding or comparing, since string order ranks "9.00"
     * above "10.00".
     */
    private String post_price;
    private String post_user_name;
    /**
     * shop_id is an int here while order_id is a string, so the two keys are compared in different
     * ways, with == for the int and equals for the string.
     */
    private int shop_id;
    private String shop_name;
    /**
     * Null until setSku_list runs; each entry is a SkuListDTO, a different class from the SkuBean
     * items of OrderListBean, so moving items between the two beans needs a field-by-field
     * conversion.
     */
    private List<SkuListDTO> sku_list;
    /**
     * The default 0 is not 1, so an unfilled bean does not read as unpaid; no other status value
     * is given a meaning in this class.
     */
    private int status;
    private String sum_order_price;
    private String sum_price;
    /**
     * Null until set, so check getTop_msg() for null before calling getTitle() or getMsg().
     */
    private TopMsgDTO top_msg;

    public int getCancel_button() {
        return cancel_button;
    }

    public void setCancel_button(int cancel_button) {
        this.cancel_button = cancel_button;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_list() {
        return order_list;
    }

    public void setOrder_list(String order_list) {
        this.order_list = order_list;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPost_address() {
        return post_address;
    }

    public void setPost_address(String post_address) {
        this.post_address = post_address;
    }

    public String getPost_address_city() {
        return post_address_city;
    }

    public void setPost_address_city(String post_address_city) {
        this.post_address_city = post_address_city;
    }

    public String getPost_mobile() {
        return post_mobile;
    }

    public void setPost_mobile(String post_mobile) {
        this.post_mobile = post_mobile;
    }

    public String getPost_price() {
        return post_price;
    }

    public void setPost_price(String post_price) {
        this.post_price = post_price;
    }

    public String getPost_user_name() {
        return post_user_name;
    }

    public void setPost_user_name(String post_user_name) {
        this.post_user_name = post_user_name;
    }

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

    public List<SkuListDTO> getSku_list() {
        return sku_list;
    }

    public void setSku_list(List<SkuListDTO> sku_list) {
        this.sku_list = sku_list;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSum_order_price() {
        return sum_order_price;
    }

    public void setSum_order_price(String sum_order_price) {
        this.sum_order_price = sum_order_price;
    }

    public String getSum_price() {
        return sum_price;
    }

    public void setSum_price(String sum_price) {
        this.sum_price = sum_price;
    }

    public TopMsgDTO getTop_msg() {
        return top_msg;
    }

    public void setTop_msg(TopMsgDTO top_msg) {
        this.top_msg = top_msg;
    }

    /**
     * Implements Serializable, and every field is a string or an int, so one item can be written
     * by Java serialization apart from the order.
     */
    public static class SkuListDTO implements Serializable {
        private String gid;
        private String good_name;
        private int is_return;
        private String number;
        private String order_goods_id;
        private String sku_logo;
        private String sku_name;
        private String sku_price;

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getGood_name() {
            return good_name;
        }

        public void setGood_name(String good_name) {
            this.good_name = good_name;
        }

        public int getIs_return() {
            return is_return;
        }

        public void setIs_return(int is_return) {
            this.is_return = is_return;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getOrder_goods_id() {
            return order_goods_id;
        }

        public void setOrder_goods_id(String order_goods_id) {
            this.order_goods_id = order_goods_id;
        }

        public String getSku_logo() {
            return sku_logo;
        }

        public void setSku_logo(String sku_logo) {
            this.sku_logo = sku_logo;
        }

        public String getSku_name() {
            return sku_name;
        }

        public void setSku_name(String sku_name) {
            this.sku_name = sku_name;
        }

        public String getSku_price() {
            return sku_price;
        }

        public void setSku_price(String sku_price) {
            this.sku_price = sku_price;
        }
    }

    /**
     * Holds only a title and a message string; neither is checked, so either may be null until
     * set.
     */
    public static class TopMsgDTO {
        private String msg;
        private String title;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
