package com.elvonia.winhighly.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts used by the asset records, the date filter and the chain-picture keys.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Today as "yyyyMMdd", used as a folder in uploaded object keys.
     */
    public static String getToday() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    /**
     * Today as "yyyy-MM-dd", the form the date filter shows and sends.
     */
    public static String NowDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * Parses a "yyyy-MM-dd" text (as shown by the date filter) back to a date; today when the text
     * can't be read.
     */
    public static Date getDateForString(String date) {
        if (!TextUtils.isEmpty(date)) {
            try {
                Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date.trim());
                if (d != null) {
                    return d;
                }
            } catch (ParseException ignored) {
                // falls through to today
            }
        }
        return new Date();
    }

    /**
     * Formats a Unix time given as text (seconds, or milliseconds when it has 13 digits) with the
     * pattern. Text that is not a number is returned unchanged ("" for null).
     */
    public static String getStrTime(String time, String pattern) {
        if (TextUtils.isEmpty(time) || "null".equals(time)) {
            return "";
        }
        String t = time.trim();
        if (!t.matches("\\d+")) {
            return t;
        }
        long v = Long.parseLong(t);
        if (t.length() < 13) {
            v *= 1000;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(v));
    }
}
