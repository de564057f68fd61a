package com.elvonia.dami.wxapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import bean.WXPayEntity;
import interf.SocialPayCallback;

/**
 * WeChat payment for one screen. The WeChat app and its SDK are not available to this build, so a
 * payment is never completed: the callback's error path runs (on the main thread) with a message
 * saying the payment was not made. Only a test may make it answer paid (setTestPaid).
 */
public class SocialHelper {

    /** Message given to socialError when WeChat pay can't be run. */
    public static final String NOT_PAID = "微信支付未完成";

    private static volatile boolean sTestPaid;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SocialPayCallback mPayCallback;

    /**
     * Starts a WeChat payment for the order in entity. The outcome reaches the callback later,
     * never inside this call.
     */
    public void payWX(Activity activity, SocialPayCallback callback, WXPayEntity entity) {
        mPayCallback = callback;
        mHandler.post(() -> {
            SocialPayCallback cb = mPayCallback;
            mPayCallback = null;
            if (cb == null) {
                return;
            }
            if (sTestPaid) {
                cb.PaySuccess();
            } else {
                cb.socialError(NOT_PAID);
            }
        });
    }

    /** For tests only: true makes the next payments answer paid; false goes back to "not paid". */
    public static void setTestPaid(boolean paid) {
        sTestPaid = paid;
    }

    /** Drops the pending callback (the screen is going away). */
    public void clear() {
        mPayCallback = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
