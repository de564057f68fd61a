package com.elvonia.winhighly.bean;

import java.util.Map;

/**
 * The result map that the Alipay SDK's payV2 returns, read by key ("resultStatus", "memo").
 * resultStatus "9000" = paid, "6001" = cancelled, "6002" = network error.
 */
public class ZfbResultBean {
    private String resultStatus;
    private String memo;

    /**
     * @param rawResult the map returned by payV2; null leaves both fields null
     * @param flag      passed by the caller; it does not change how the map is read
     */
    public ZfbResultBean(Map<String, String> rawResult, boolean flag) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
