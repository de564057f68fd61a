package com.elvonia.winhighly.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers for the live-broadcast countdown on the shop detail screen.
 */
public final class DateUtil {

    /** Patterns tried in turn when a time is given as text (the create screen writes "yyyy-MM-dd HH:mm"). */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private DateUtil() {
    }

    /**
     * Two-digit form of a clock part: 5 gives "05", 12 gives "12".
     */
    public static String forMatString(long value) {
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }

    /**
     * Seconds from now until the given end time; negative once the time has passed. The end time
     * is either a date text in one of {@link #PATTERNS} or a Unix time (seconds, or milliseconds
     * when it has 13 digits). Text that can't be read gives -1.
     */
    public static long getTimeDiff(String endTime) {
        long end = parseMillis(endTime);
        if (end < 0) {
            return -1;
        }
        return (end - System.currentTimeMillis()) / 1000;
    }

    static long parseMillis(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        String t = time.trim();
        if (t.matches("\\d+")) {
            long v = Long.parseLong(t);
            return t.length() >= 13 ? v : v * 1000;
        }
        for (String p : PATTERNS) {
            try {
                Date d = new SimpleDateFormat(p, Locale.CHINA).parse(t);
                if (d != null) {
                    return d.getTime();
                }
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return -1;
    }
}
