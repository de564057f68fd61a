/*
 * Reserves a gap after each list item except the last and paints a filled line of the same
 * thickness into it. getItemOffsets and onDraw skip the same items, so a line is drawn only where
 * space was reserved. Any orientation other than 1 is treated as horizontal.
 */
package com.elvonia.winhighly.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A solid divider line between list items (none after the last), inset from both ends.
 * orientation 1 (vertical list) draws horizontal lines below items; 0 (horizontal list) draws
 * vertical lines to their right.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int mOrientation;
    private final int mDividerSize;
    private final int mMargin;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param dividerSize line thickness in px
     * @param color       line colour (ARGB)
     * @param margin      inset in px at both ends of each line
     */
    public DividerItemDecoration(Context context, int orientation, int dividerSize, int color, int margin) {
        mOrientation = orientation;
        mDividerSize = dividerSize;
        mMargin = margin;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position and the last item get no gap, so the list ends flush.
        if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == VERTICAL) {
            // The gap goes below each item in a vertical list and to its right in a horizontal
            // one; the margin shortens only the drawn line, not the gap.
            outRect.set(0, 0, 0, mDividerSize);
        } else {
            outRect.set(0, 0, mDividerSize, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == VERTICAL) {
                int left = parent.getPaddingLeft() + mMargin;
                // The line spans the list's inner width less the margin at each end: width 1080,
                // no padding and margin 30 give x from 30 to 1050.
                int right = parent.getWidth() - parent.getPaddingRight() - mMargin;
                // Adding the translation keeps the line attached to its item while the item is
                // animated.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(left, top, right, top + mDividerSize, mPaint);
            } else {
                int top = parent.getPaddingTop() + mMargin;
                int bottom = parent.getHeight() - parent.getPaddingBottom() - mMargin;
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, top, left + mDividerSize, bottom, mPaint);
            }
        }
    }
}
