package com.elvonia.winhighly.bean;

/**
 * Reply of Data/withdrawPage: list is ONE object, not an array.
 */
public class WithdrawPageData {
    public TransactionFee list;

    /**
     * service_fee_type "1" = percent of the amount, "2" = fixed fee.
     */
    public static class TransactionFee {
        public String balance;
        public String service_fee;
        public String service_fee_type;
        public String service_hit;
    }
}
