// Stand-in for com.bigkoo.pickerview.view.BasePickerView (Android-PickerView, which no registry here serves): the
// dialog both pickers live in, built in code: a header (the caller's layout, or a 取消/确定 bar) above a row of
// android.widget.NumberPickers, shown at the bottom of the screen.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;

public abstract class BasePickerView {

    protected final Context mContext;
    protected final LinearLayout mWheels;
    private final Dialog mDialog;
    private final int mContentTextSize;

    protected BasePickerView(Context context, int layoutRes, CustomListener customListener, boolean outSideCancelable,
                             int contentTextSize, int cancelColor, int submitColor) {
        mContext = context;
        mContentTextSize = contentTextSize;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        if (layoutRes != 0) {
            View header = LayoutInflater.from(context).inflate(layoutRes, root, false);
            root.addView(header);
            if (customListener != null) {
                customListener.customLayout(header);
            }
        } else {
            FrameLayout bar = new FrameLayout(context);
            TextView cancel = button("取消", cancelColor);
            cancel.setOnClickListener(v -> dismiss());
            bar.addView(cancel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44),
                    Gravity.START | Gravity.CENTER_VERTICAL));
            TextView submit = button("确定", submitColor);
            submit.setOnClickListener(v -> {
                onSubmit(v);
                dismiss();
            });
            bar.addView(submit, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44),
                    Gravity.END | Gravity.CENTER_VERTICAL));
            bar.setBackgroundColor(0xFFF5F5F5);
            root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        }

        mWheels = new LinearLayout(context);
        mWheels.setOrientation(LinearLayout.HORIZONTAL);
        mWheels.setGravity(Gravity.CENTER);
        root.addView(mWheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // This stub always shows the picker in a Dialog, while the library by default adds it to
        // the activity's decor view and uses a Dialog only when asked to.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(outSideCancelable);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The default 确定 button was clicked. */
    protected abstract void onSubmit(View v);

    protected NumberPicker addWheel() {
        NumberPicker picker = new NumberPicker(mContext);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        // NumberPicker has no setTextSize below Android 10, so on those versions this stub ignores
        // contentTextSize, while the library's wheels take that size on every version.
        if (mContentTextSize > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mContentTextSize,
                    mContext.getResources().getDisplayMetrics()));
        }
        mWheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    private TextView button(String text, int color) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), 0, dp(16), 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(color != 0 ? color : 0xFF057DFF);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }
}
