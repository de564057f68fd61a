// Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK, which no registry here serves): there is no Alipay here, so
// every payment answers "not paid": resultStatus 6001 (cancelled by the user). Only a test may change that, with
// PayTask.setTestResult("9000") (no app code calls it).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String CANCELLED = "6001";
    private static volatile String sTestResult;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus that the next payments answer; null = back to 6001. */
    public static void setTestResult(String resultStatus) {
        sTestResult = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = status();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", memo(status));
        return result;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = status();
        return "resultStatus={" + status + "};memo={" + memo(status) + "};result={}";
    }

    private static String status() {
        String status = sTestResult;
        return status != null ? status : CANCELLED;
    }

    private static String memo(String status) {
        return CANCELLED.equals(status) ? "用户取消" : "";
    }
}
