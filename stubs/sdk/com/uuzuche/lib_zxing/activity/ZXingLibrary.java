// Stand-in for com.uuzuche.lib_zxing.activity.ZXingLibrary (zxing-library, which no registry here serves): its
// init only records the display density, which nothing here needs beyond keeping it.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public final class ZXingLibrary {

    private static float sDensity;

    private ZXingLibrary() {
    }

    public static void initDisplayOpinion(Context context) {
        if (context != null) {
            sDensity = context.getResources().getDisplayMetrics().density;
        }
    }
}
