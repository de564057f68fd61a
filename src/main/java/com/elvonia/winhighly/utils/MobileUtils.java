package com.elvonia.winhighly.utils;

import android.text.TextUtils;

/**
 * Phone number checks.
 */
public final class MobileUtils {

    private MobileUtils() {
    }

    /**
     * True for an 11-digit mainland mobile number: "1", then 3-9, then 9 more digits.
     */
    public static boolean isMobileNO(String mobile) {
        return !TextUtils.isEmpty(mobile) && mobile.trim().matches("1[3-9]\\d{9}");
    }
}
