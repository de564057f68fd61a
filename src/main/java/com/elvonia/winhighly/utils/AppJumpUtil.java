/*
 * Checks whether another app's package is installed and launches a named activity in it by
 * explicit component.
 */
package com.elvonia.winhighly.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AppJumpUtil {


    /**
     * 跳转抖音的 包名 与首页类的名字
     */
    public static final String PACKAGE_NAME = "com.ss.android.ugc.aweme";
    public static final String CLASS_NAME = "com.ss.android.ugc.aweme.main.MainActivity";

    /**
     * 判断是否安装
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // A package that is not installed makes this throw NameNotFoundException, which is the
            // only path that returns false.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static void JumpToActivity(Context mContext, String PACKAGE_NAME, String CLASS_NAME) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName(PACKAGE_NAME, CLASS_NAME);
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity. Any
            // exception, such as a missing component, is only printed, so callers get no signal
            // and can call isAppInstalled first.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("flag", "Jump");
            mContext.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
