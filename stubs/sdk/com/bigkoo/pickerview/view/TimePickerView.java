// Stand-in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView, which no registry here serves): a
// dialog of NumberPickers for the fields that setType() turned on (year, month, day, hour, minute, second),
// starting at now; 确定 hands the chosen Date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final OnTimeSelectListener mListener;
    private final Calendar mCalendar = Calendar.getInstance();
    private final NumberPicker[] mPickers = new NumberPicker[6];

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, int cancelColor,
                          int submitColor) {
        // The header layout, the text size and cancel on outside touch are fixed here, while the
        // library's TimePickerBuilder can set each of them.
        super(context, 0, null, true, 0, cancelColor, submitColor);
        mListener = listener;
        mCalendar.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < FIELDS.length; i++) {
            if (type != null && (i >= type.length || !type[i])) {
                continue;
            }
            final int index = i;
            NumberPicker picker = addWheel();
            picker.setFormatter(value -> value + LABELS[index]);
            mPickers[i] = picker;
            picker.setOnValueChangedListener((p, oldValue, newValue) -> {
                set(index, newValue);
                updateRanges();
            });
        }
        updateRanges();
    }

    private void set(int index, int value) {
        mCalendar.set(FIELDS[index], index == 1 ? value - 1 : value);
    }

    private void updateRanges() {
        int maxDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int[][] ranges = {{1900, 2100}, {1, 12}, {1, maxDay}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < mPickers.length; i++) {
            NumberPicker picker = mPickers[i];
            if (picker == null) {
                continue;
            }
            picker.setMinValue(ranges[i][0]);
            picker.setMaxValue(ranges[i][1]);
            int value = mCalendar.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            picker.setValue(Math.max(ranges[i][0], Math.min(ranges[i][1], value)));
        }
    }

    @Override
    protected void onSubmit(View v) {
        if (mListener != null) {
            mListener.onTimeSelect(new Date(mCalendar.getTimeInMillis()), v);
        }
    }
}
