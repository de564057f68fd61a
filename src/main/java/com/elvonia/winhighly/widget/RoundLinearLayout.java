package com.elvonia.winhighly.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

/**
 * A LinearLayout with rounded corners (8dp); its background colour is set through
 * {@link #getDelegate()}.
 */
public class RoundLinearLayout extends LinearLayout {

    private final Delegate mDelegate;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        mDelegate = new Delegate(this, radius);
    }

    public Delegate getDelegate() {
        return mDelegate;
    }

    /** Draws the layout's rounded background. */
    public static final class Delegate {

        private final LinearLayout mView;
        private final GradientDrawable mBackground = new GradientDrawable();

        Delegate(LinearLayout view, float radius) {
            mView = view;
            mBackground.setCornerRadius(radius);
        }

        /** Fills the rounded background with the colour (ARGB). */
        public void setBackgroundColor(int color) {
            mBackground.setColor(color);
            mView.setBackground(mBackground);
        }
    }
}
