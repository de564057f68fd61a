/*
 * Shows a bottom sheet holding a platform DatePicker with cancel and confirm buttons. setDate
 * moves the picker to a given day before it is shown. onClick then either hands the chosen day to
 * the listener as a three-int array or reports the cancel. The month is 0-based inside the picker
 * and in Calendar, and 1-based only in what the listener receives.
 */
package com.elvonia.winhighly.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.elvonia.base.BaseDialog;
import com.elvonia.winhighly.R;

import java.util.Calendar;
import java.util.Date;

/**
 * desc   : 日期选择对话框 (year / month / day), opened through CalendarUtils.shouDateDialog
 */
public final class DatePickerDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final DatePicker mDatePicker;
        private final TextView mCancelView;
        private final TextView mConfirmView;

        private OnDateSelectedListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_date_picker);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);

            mDatePicker = findViewById(R.id.dp_date);
            mCancelView = findViewById(R.id.tv_date_cancel);
            mConfirmView = findViewById(R.id.tv_date_confirm);
            setOnClickListener(mCancelView, mConfirmView);
        }

        /**
         * The picker starts at this day; null keeps today.
         */
        public Builder setDate(Date date) {
            if (date != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar.MONTH is 0-based, as DatePicker.updateDate expects, so it is passed
                // unchanged.
                mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
            }
            return this;
        }

        public Builder setListener(OnDateSelectedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Both buttons dismiss. Confirm reports {year, month 1-12, day}; cancel reports onCancel.
         */
        @Override
        public void onClick(View view) {
            if (view == mConfirmView) {
                dismiss();
                if (mListener != null) {
                    // The +1 turns the picker's 0-based month into 1-12: a picker set to March
                    // gives getMonth() 2 and reports {year, 3, day}.
                    mListener.onDateSelected(new int[]{mDatePicker.getYear(),
                            mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth()});
                }
            } else if (view == mCancelView) {
                // Cancel also reaches the listener, so the caller hears back from either button.
                dismiss();
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        }
    }

    public interface OnDateSelectedListener {

        /**
         * @param date {year, month (1-12), day of month}
         */
        void onDateSelected(int[] date);

        /**
         * 点击取消
         */
        void onCancel();
    }
}
