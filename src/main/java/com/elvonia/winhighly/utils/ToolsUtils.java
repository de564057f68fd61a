package com.elvonia.winhighly.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * File size helpers.
 */
public final class ToolsUtils {

    private ToolsUtils() {
    }

    /**
     * Size in whole megabytes (rounded down) of a file, or of everything under a folder; 0 when
     * the path is empty or names nothing on this device (e.g. a URL).
     */
    public static int getLogAutoFileOrFilesSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        long bytes = sizeOf(new File(path));
        return (int) (bytes / (1024 * 1024));
    }

    private static long sizeOf(File f) {
        if (!f.exists()) {
            return 0;
        }
        if (f.isFile()) {
            return f.length();
        }
        long total = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                total += sizeOf(c);
            }
        }
        return total;
    }
}
