package com.elvonia.winhighly.other;

import android.os.SystemClock;

/** Tells whether a click (or back press) follows the previous one within a given time. */
public final class DoubleClickHelper {

    private static long sLastTime = -1;

    private DoubleClickHelper() {
    }

    /** True when the previous call was less than 1.5 s ago. */
    public static boolean isOnDoubleClick() {
        return isOnDoubleClick(1500);
    }

    /** True when the previous call was less than {@code time} ms ago. */
    public static synchronized boolean isOnDoubleClick(int time) {
        long now = SystemClock.uptimeMillis();
        boolean twice = sLastTime >= 0 && now >= sLastTime && now - sLastTime < time;
        sLastTime = now;
        return twice;
    }
}
