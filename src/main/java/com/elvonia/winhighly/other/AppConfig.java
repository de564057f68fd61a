/*
 * Reads the Application that ActivityManager.init stored. Before init, or when the package lookup
 * fails, isDebug gives false, getVersionName "" and getVersionCode 0. Nothing is cached, so each
 * call asks the PackageManager again.
 */
package com.elvonia.winhighly.other;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elvonia.winhighly.manager.ActivityManager;

/** Facts about the installed app, read from the Application's package info. */
public final class AppConfig {

    private AppConfig() {
    }

    /** Whether the app is a debuggable build. */
    public static boolean isDebug() {
        Application application = ActivityManager.getInstance().getApplication();
        // FLAG_DEBUGGABLE is the bit the system sets from the manifest's debuggable attribute.
        return application != null
                && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        // versionCode is the older int field, which is deprecated; hence the suppression above.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo() {
        Application application = ActivityManager.getInstance().getApplication();
        if (application == null) {
            return null;
        }
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
