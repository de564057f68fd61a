/*
 * Places every item in one pass and keeps two fields between passes: the scroll offset and the
 * total content height. onLayoutChildren positions items shifted up by the current offset, then
 * clamps that offset to the new height. scrollVerticallyBy moves the children only within 0 and
 * the content height minus the list height.
 */
package com.elvonia.winhighly.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out left to right and wraps to a new row when the next one does not fit (tag and
 * SKU lists). The list takes the height of its rows when wrap_content, and scrolls vertically
 * when they are taller than the list.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    private int mVerticalOffset;
    private int mContentHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Each pass rebuilds all rows from scratch, so every item stays attached and none is
        // recycled while scrolling.
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (count == 0) {
            mVerticalOffset = 0;
            mContentHeight = 0;
            return;
        }
        int maxRight = getWidth() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < count; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            // A row wraps only when it already holds an item, so an item wider than the row is
            // still placed, alone on its own row.
            if (left + w > maxRight && left > getPaddingLeft()) {
                left = getPaddingLeft();
                top += rowHeight;
                rowHeight = 0;
            }
            // Subtracting the offset keeps the scroll position across relayouts.
            layoutDecoratedWithMargins(view, left, top - mVerticalOffset, left + w, top + h - mVerticalOffset);
            left += w;
            rowHeight = Math.max(rowHeight, h);
        }
        mContentHeight = top + rowHeight + getPaddingBottom();
        // keep the offset valid after the data or size changed
        int clamped = Math.max(0, Math.min(mVerticalOffset, mContentHeight - getHeight()));
        // Example: content 800, list 500 and offset 400 clamp to 300, shifting the children down
        // by 100.
        if (clamped != mVerticalOffset) {
            offsetChildrenVertical(mVerticalOffset - clamped);
            mVerticalOffset = clamped;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, mContentHeight - getHeight());
        // dy = 50 at offset 280 with max 300 gives target 300 and consumed 20; returning less than
        // dy tells RecyclerView the edge was reached.
        int target = Math.max(0, Math.min(mVerticalOffset + dy, max));
        int consumed = target - mVerticalOffset;
        if (consumed != 0) {
            mVerticalOffset = target;
            offsetChildrenVertical(-consumed);
        }
        return consumed;
    }
}
