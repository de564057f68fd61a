// Stand-in for com.bigkoo.pickerview.builder.OptionsPickerBuilder (Android-PickerView, which no registry here
// serves): collects the settings the app gives and builds an OptionsPickerView. The picker is always shown as a
// dialog at the bottom of the screen, whatever isDialog() says.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private int mLayoutRes;
    private CustomListener mCustomListener;
    private boolean mOutSideCancelable = true;
    private int mContentTextSize;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    /** The caller's own header layout; customListener gets it once inflated. */
    public OptionsPickerBuilder setLayoutRes(int layoutRes, CustomListener customListener) {
        mLayoutRes = layoutRes;
        mCustomListener = customListener;
        return this;
    }

    public OptionsPickerBuilder isDialog(boolean dialog) {
        return this;
    }

    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
        mOutSideCancelable = cancelable;
        return this;
    }

    /** In sp. */
    public OptionsPickerBuilder setContentTextSize(int size) {
        mContentTextSize = size;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(mContext, mListener, mLayoutRes, mCustomListener, mOutSideCancelable,
                mContentTextSize);
    }
}
