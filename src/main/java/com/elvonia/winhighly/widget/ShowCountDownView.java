/*
 * Builds a horizontal row of three boxed TextViews separated by two colon TextViews, all in code.
 * It keeps the three boxes so that setCurrentTime can overwrite their text. Callers pass strings
 * that are already formatted, so no padding or time arithmetic happens here.
 */
package com.elvonia.winhighly.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A live-broadcast countdown "HH : MM : SS", each part in a small dark box.
 */
public class ShowCountDownView extends LinearLayout {

    private final TextView mHour;
    private final TextView mMinute;
    private final TextView mSecond;

    public ShowCountDownView(Context context) {
        this(context, null);
    }

    public ShowCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Each helper appends to the end of this LinearLayout, so the order of these calls is the
        // order on screen. The fields are final, so they must be assigned here.
        mHour = addPart();
        addColon();
        mMinute = addPart();
        addColon();
        mSecond = addPart();
        // Starting at all zeros gives the boxes text, and so a size, before the first update
        // arrives.
        setCurrentTime("00", "00", "00");
    }

    /** Shows the remaining hours, minutes and seconds as given (e.g. "01", "02", "05"). */
    public void setCurrentTime(String hour, String minute, String second) {
        mHour.setText(hour);
        mMinute.setText(minute);
        mSecond.setText(second);
    }

    private TextView addPart() {
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setGravity(Gravity.CENTER);
        // Only horizontal padding is set; the box height comes from the 12 sp text.
        int p = dp(3);
        tv.setPadding(p, 0, p, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#24324A"));
        bg.setCornerRadius(dp(2));
        tv.setBackground(bg);
        addView(tv);
        return tv;
    }

    private void addColon() {
        TextView tv = new TextView(getContext());
        tv.setText(":");
        tv.setTextColor(Color.parseColor("#24324A"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int p = dp(2);
        tv.setPadding(p, 0, p, 0);
        addView(tv);
    }

    /**
     * The cast truncates toward zero: for example, 3 dp at density 2.75 is 8.25 px, which becomes
     * 8 px.
     */
    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}
