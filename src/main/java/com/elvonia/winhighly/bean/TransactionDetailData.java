/*
 * Wraps a single transaction detail in a public field named list. All fields are public and have
 * no accessors. quantity starts as "0" and the int status starts at 0 until assigned.
 */
package com.elvonia.winhighly.bean;

public class TransactionDetailData {
    public TransactionDetail list;

    public static class TransactionDetail {
        public String quantity = "0";
        public String block;
        public String hash;
        public String from;
        public String to;
        public String hint;
        public String memo;
        public String gas_used;
        public String format_time;
        public int status;
    }
}
