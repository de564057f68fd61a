/*
 * Wraps a public list of transaction items whose fields are all public. quantity starts as "0" and
 * the int fields start at 0 until assigned.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

public class TransactionListData {
    public List<TransactionItem> list;

    public static class TransactionItem {
        public String quantity = "0";
        public int transaction_type;
        public int status;
        public String transaction_id;
        public String address;
        public String format_time;
        public int ctime;

    }

}
