package com.elvonia.winhighly.utils;

import android.os.SystemClock;

/**
 * Guards against double taps that would start a second upload or request.
 */
public final class MultiClickUtils {

    /** Taps closer together than this are dropped. */
    private static final long MIN_INTERVAL_MS = 500;

    /** Time of the last tap that was let through; -1 before the first. */
    private static long sLastClickTime = -1;

    private MultiClickUtils() {
    }

    /**
     * True when the tap may go on: the first tap, or one at least 500 ms after the last tap that
     * was let through (measured on SystemClock.elapsedRealtime). False for a tap that comes too
     * soon.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A clock behind the last tap (a restarted test clock) counts as a fresh tap.
        if (sLastClickTime >= 0 && now >= sLastClickTime && now - sLastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }
}
