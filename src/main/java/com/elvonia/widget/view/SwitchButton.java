/*
 * Draws and holds an on/off switch as a Checkable View. The state lives only in mChecked. A tap
 * goes through performClick, which toggles before the click listeners run, so they already see the
 * new state. setChecked redraws only when the state actually changes. onDraw paints a pill-shaped
 * track in the on or off color, then a white thumb at the right end when checked and at the left
 * end otherwise.
 */
package com.elvonia.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

/**
 * An on/off switch drawn as a rounded track with a round thumb; a tap toggles it.
 */
public class SwitchButton extends View implements Checkable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes touches result in performClick, which is where the toggling happens.
        setClickable(true);
    }

    /** A tap toggles the switch, then runs any click listener. */
    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 48 by 28 dp; resolveSize lets an exact parent size replace it and
        // caps it at an at-most limit.
        setMeasuredDimension(resolveSize(dp(48), widthMeasureSpec), resolveSize(dp(28), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // A radius of half the height turns the track ends into semicircles and puts the thumb
        // center on the vertical middle.
        float r = h / 2f;
        mRect.set(0, 0, w, h);
        mPaint.setColor(mChecked ? Color.parseColor("#1560AD") : Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(mRect, r, r, mPaint);
        float inset = dp(2);
        // The thumb is drawn with radius r minus 2 dp, leaving a ring of track around it. For
        // example, at 56 px high and density 2.0, r is 28 and the thumb radius is 24 px.
        float cx = mChecked ? w - r : r;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, r, r - inset, mPaint);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}
