/*
 * Draws four level nodes evenly spaced on a horizontal line, with the labels V0 to V3 beneath
 * them. setCurrentLevel stores a clamped index and asks for a redraw. onDraw then colours each
 * segment, node and label by comparing its index with that level. onMeasure computes the height
 * from fixed dp and sp sizes plus padding, and takes the width from the parent's spec.
 */
package com.elvonia.winhighly.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The member level bar: a node for each level V0..V3 on a line, with the line and the nodes up
 * to the current level filled and the node names drawn below.
 */
public class SimpleProgressView extends View {

    private static final int LEVELS = 4;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mDoneColor = Color.parseColor("#C89264");
    private final int mTodoColor = Color.parseColor("#E5E5E5");
    private int mCurrentLevel;

    public SimpleProgressView(Context context) {
        this(context, null);
    }

    public SimpleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextSize(sp(11));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Fills the bar up to this level (clamped to 0..3). */
    public void setCurrentLevel(int level) {
        // The clamp keeps onDraw from ever seeing an index outside 0..3: for example, -2 becomes 0
        // and 7 becomes 3.
        mCurrentLevel = Math.max(0, Math.min(LEVELS - 1, level));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 with font scale 1, this is 24 + 44 = 68 px plus vertical padding.
        // resolveSize lets an exact height spec override it.
        int h = (int) (dp(12) + sp(11) * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = dp(5);
        // Both ends are inset by the node radius plus 8 dp, so the end circles and their centred
        // labels stay inside the view.
        float left = getPaddingLeft() + radius + dp(8);
        float right = getWidth() - getPaddingRight() - radius - dp(8);
        float cy = getPaddingTop() + radius + dp(1);
        // Four nodes leave three gaps: on a 999 px inner span, the nodes sit 333 px apart.
        float step = (right - left) / (LEVELS - 1);
        mLinePaint.setStrokeWidth(dp(3));
        for (int i = 0; i < LEVELS - 1; i++) {
            // Segment i joins node i to node i+1, so it is filled only once the level has passed
            // i. At level 0, all three segments stay grey while node 0 is filled.
            mLinePaint.setColor(i < mCurrentLevel ? mDoneColor : mTodoColor);
            canvas.drawLine(left + step * i, cy, left + step * (i + 1), cy, mLinePaint);
        }
        for (int i = 0; i < LEVELS; i++) {
            float cx = left + step * i;
            mLinePaint.setColor(i <= mCurrentLevel ? mDoneColor : mTodoColor);
            canvas.drawCircle(cx, cy, radius, mLinePaint);
            // Only the label of the current level gets the done colour; the labels of earlier
            // levels stay grey.
            mTextPaint.setColor(i == mCurrentLevel ? mDoneColor : Color.parseColor("#999999"));
            canvas.drawText("V" + i, cx, cy + radius + sp(14), mTextPaint);
        }
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }
}
