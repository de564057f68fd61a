/*
 * Builds a settings row as a FrameLayout holding two single-line TextViews created in code: a
 * label placed at the start and a value placed at the end, both centered vertically, with fixed
 * padding, sizes and colors. When inflated from XML, the constructor fills the label from the
 * styleable attribute and the value's hint from the platform hint attribute. The setters return
 * the bar so calls can be chained, and getRightText reads the value back.
 */
package com.elvonia.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvonia.winhighly.R;

/**
 * A settings row: a label on the left and a value on the right (cache size, version, phone ...).
 * In a layout, app:bar_leftText gives the label and android:hint the value shown until one is set.
 */
public class SettingBar extends FrameLayout {

    /**
     * Namespace of the platform's own attributes, passed to AttributeSet lookups so android:hint
     * can be read without a styleable entry.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final TextView mLeftView;
    private final TextView mRightView;

    public SettingBar(Context context) {
        this(context, null);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // dp() scales by display density and truncates, so dp(15) gives 30 px at density 2.0 and
        // 22 px at density 1.5.
        int h = dp(15);
        setPadding(h, dp(14), h, dp(14));
        mLeftView = new TextView(context);
        mLeftView.setTextColor(Color.parseColor("#333333"));
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLeftView.setSingleLine(true);
        // A FrameLayout does not share width between children, so each child is positioned only by
        // its own layout gravity.
        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        mRightView = new TextView(context);
        mRightView.setTextColor(Color.parseColor("#999999"));
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightView.setSingleLine(true);
        mRightView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        // attrs is null only when the one-argument constructor is used; the label and hint then
        // stay empty until the setters are called.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingBar);
            mLeftView.setText(array.getText(R.styleable.SettingBar_bar_leftText));
            // The TypedArray is recycled before attrText runs, because attrText reads the
            // AttributeSet directly and not this array.
            array.recycle();
            mRightView.setHint(attrText(context, attrs, "hint"));
        }
    }

    private static CharSequence attrText(Context context, AttributeSet attrs, String name) {
        // A value such as @string/... yields a nonzero resource id and is resolved through
        // getText; a literal value is returned as written, and an absent attribute gives null.
        int res = attrs.getAttributeResourceValue(ANDROID_NS, name, 0);
        return res != 0 ? context.getText(res) : attrs.getAttributeValue(ANDROID_NS, name);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public SettingBar setLeftText(CharSequence text) {
        mLeftView.setText(text);
        return this;
    }

    public SettingBar setRightText(CharSequence text) {
        mRightView.setText(text);
        return this;
    }

    /** The value text on the right ("" when none was set). */
    public CharSequence getRightText() {
        // Returns the value that was set, not the hint, even while only the hint is visible.
        return mRightView.getText();
    }
}
