package com.elvonia.winhighly.ui.dialog;

import android.app.Activity;

import java.util.Date;

/**
 * desc   : 日期选择入口
 */
public final class CalendarUtils {

    private CalendarUtils() {}

    /**
     * Shows a DatePickerDialog starting at date (today when null). The chosen day reaches the
     * listener as int[]{year, month 1-12, day}.
     */
    public static void shouDateDialog(Activity activity, Date date,
                                      DatePickerDialog.OnDateSelectedListener listener) {
        new DatePickerDialog.Builder(activity)
                .setDate(date)
                .setListener(listener)
                .show();
    }
}
