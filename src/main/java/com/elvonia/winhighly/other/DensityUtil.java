package com.elvonia.winhighly.other;

/**
 * dp to pixel conversion; same as {@link com.elvonia.winhighly.utils.DensityUtil}.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(float dp) {
        return com.elvonia.winhighly.utils.DensityUtil.dp2px(dp);
    }
}
