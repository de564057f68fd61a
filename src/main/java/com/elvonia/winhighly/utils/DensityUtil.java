package com.elvonia.winhighly.utils;

import android.content.res.Resources;

/**
 * dp to pixel conversion with the system display metrics, so no Context is needed.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
