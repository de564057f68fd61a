package com.elvonia.winhighly.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Runs an Alipay payment for the web page screen and reports the outcome as a local broadcast:
 * action "aliPay" with PAY = "AliPay" and result = "success" (resultStatus 9000) or "fail".
 */
public class AlipayBridgeModule {

    public static final String ACTION = "aliPay";

    private final Activity mActivity;

    public AlipayBridgeModule(Activity activity) {
        mActivity = activity;
    }

    /**
     * Pays with the given order info. PayTask blocks until the Alipay flow ends, so it runs on its
     * own thread; the broadcast is sent from the main thread.
     */
    public void pay(String orderInfo) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String status = null;
            try {
                Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
                status = result == null ? null : result.get("resultStatus");
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean success = "9000".equals(status);
            main.post(() -> {
                Intent intent = new Intent(ACTION);
                intent.putExtra("PAY", "AliPay");
                intent.putExtra("result", success ? "success" : "fail");
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            });
        }, "alipay-pay").start();
    }
}
