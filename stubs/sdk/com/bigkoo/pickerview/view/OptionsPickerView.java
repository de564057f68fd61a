// Stand-in for com.bigkoo.pickerview.view.OptionsPickerView (Android-PickerView, which no registry here serves): a
// dialog with one NumberPicker over the items given to setPicker() (shown by their toString()); returnData(), or
// the default 确定 button, hands the chosen position to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener mListener;
    private final NumberPicker mPicker;
    private List<T> mItems = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes,
                             CustomListener customListener, boolean outSideCancelable, int contentTextSize) {
        super(context, layoutRes, customListener, outSideCancelable, contentTextSize, 0, 0);
        mListener = listener;
        mPicker = addWheel();
        setPicker(mItems);
    }

    public void setPicker(List<T> items) {
        mItems = items != null ? items : new ArrayList<>();
        String[] labels = new String[Math.max(1, mItems.size())];
        labels[0] = "";
        for (int i = 0; i < mItems.size(); i++) {
            labels[i] = String.valueOf(mItems.get(i));
        }
        mPicker.setDisplayedValues(null);
        mPicker.setMinValue(0);
        mPicker.setMaxValue(labels.length - 1);
        mPicker.setDisplayedValues(labels);
        mPicker.setValue(0);
    }

    /** Reports the current position to the listener (nothing when there are no items). */
    public void returnData() {
        if (mListener != null && !mItems.isEmpty()) {
            mListener.onOptionsSelect(mPicker.getValue(), 0, 0, null);
        }
    }

    @Override
    protected void onSubmit(View v) {
        returnData();
    }
}
