/*
 * Builds one TextView per string, keeps the strings and selected positions in two lists, and lays
 * the views out in wrapping rows with 10dp gaps. Each view's tag is its position, which onClick
 * uses to find its string and selection state. Taps in MULTI mode and setSelects change the
 * selection. Mode changes, new labels and clearAllSelect clear it. Only taps call the listener.
 */
package com.elvonia.winhighly.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Text labels laid out in wrapping rows (search keywords, history). In MULTI mode a tap toggles a
 * label's selection, within the max/min counts, and reports the change; in NONE mode (the
 * default) taps do nothing.
 */
public class LabelsView extends ViewGroup implements View.OnClickListener {

    public enum SelectType {
        /** Labels can't be selected. */
        NONE,
        /** Any number of labels, between minSelect and maxSelect, can be selected. */
        MULTI
    }

    /**
     * Index i holds the data of child i; onClick passes it to the listener.
     */
    private final List<Object> mLabels = new ArrayList<>();
    /**
     * Positions of selected children in the order they were selected, kept in step with each
     * child's selected state.
     */
    private final List<Integer> mSelected = new ArrayList<>();
    private SelectType mSelectType = SelectType.NONE;
    /**
     * 0 means no limit; a min of 0 lets every label be unselected.
     */
    private int mMaxSelect;
    private int mMinSelect;
    private OnLabelSelectChangeListener mSelectChangeListener;
    private final int mHSpace;
    private final int mVSpace;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gaps between labels in a row and between rows.
        mHSpace = dp(10);
        mVSpace = dp(10);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public SelectType getSelectType() {
        return mSelectType;
    }

    /** Changing the mode clears the selection. */
    public void setSelectType(SelectType selectType) {
        mSelectType = selectType == null ? SelectType.NONE : selectType;
        clearSelectState();
    }

    /** 0 means no limit. */
    public void setMaxSelect(int maxSelect) {
        mMaxSelect = Math.max(0, maxSelect);
    }

    public int getMinSelect() {
        return mMinSelect;
    }

    /** A tap can't unselect a label when that would leave fewer than this many selected. */
    public void setMinSelect(int minSelect) {
        mMinSelect = Math.max(0, minSelect);
    }

    /** Replaces the labels (shown by their text) and clears the selection. */
    public void setLabels(List<String> labels) {
        mLabels.clear();
        removeAllViews();
        mSelected.clear();
        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                mLabels.add(labels.get(i));
                addView(createLabel(labels.get(i), i));
            }
        }
    }

    /** Selects the labels at these positions (in MULTI mode, up to maxSelect); none clears the selection. */
    public void setSelects(int... positions) {
        // Clears first, so calling with no positions, or outside MULTI mode, leaves nothing
        // selected.
        clearSelectState();
        if (mSelectType != SelectType.MULTI || positions == null) {
            return;
        }
        // Out-of-range and repeated positions are skipped, and adding stops at maxSelect: with max
        // 2, positions (0, 0, 3, 5) select 0 and 3. minSelect is not checked and the listener is
        // not called.
        for (int p : positions) {
            if (p >= 0 && p < getChildCount() && !mSelected.contains(p)
                    && (mMaxSelect <= 0 || mSelected.size() < mMaxSelect)) {
                setSelected(p, true);
            }
        }
    }

    /** Unselects every label without reporting. */
    public void clearAllSelect() {
        clearSelectState();
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        mSelectChangeListener = listener;
    }

    private void clearSelectState() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
        mSelected.clear();
    }

    private void setSelected(int position, boolean selected) {
        getChildAt(position).setSelected(selected);
        if (selected) {
            mSelected.add(position);
        } else {
            // Integer.valueOf makes this remove the position by value; remove(int) would remove by
            // index.
            mSelected.remove(Integer.valueOf(position));
        }
    }

    private TextView createLabel(String text, int position) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(12), dp(5), dp(12), dp(5));
        tv.setSingleLine(true);
        // The first matching state set wins, so the selected colour must come before the empty
        // set, which matches every state.
        tv.setTextColor(new android.content.res.ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.parseColor("#1560AD"), Color.parseColor("#333333")}));
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_selected}, round(Color.parseColor("#F1F8FF")));
        // Added last for the same reason: the empty state set matches anything.
        bg.addState(new int[]{}, round(Color.parseColor("#F7F7F7")));
        tv.setBackground(bg);
        // This position tag is how onClick finds the label's data and selection state.
        tv.setTag(position);
        tv.setOnClickListener(this);
        return tv;
    }

    private GradientDrawable round(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(dp(14));
        return d;
    }

    @Override
    public void onClick(View v) {
        if (mSelectType != SelectType.MULTI) {
            return;
        }
        int position = (Integer) v.getTag();
        boolean selected = mSelected.contains(position);
        if (selected) {
            // With min 1 and one label selected, tapping that label is ignored and nothing is
            // reported.
            if (mSelected.size() <= mMinSelect) {
                return;
            }
            setSelected(position, false);
        } else {
            // With max 2 and two labels selected, tapping a third is ignored and nothing is
            // reported.
            if (mMaxSelect > 0 && mSelected.size() >= mMaxSelect) {
                return;
            }
            setSelected(position, true);
        }
        if (mSelectChangeListener != null) {
            // !selected is the label's new state.
            mSelectChangeListener.onLabelSelectChange((TextView) v, mLabels.get(position), !selected, position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit, every label goes on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // measureChild passes the parent's specs less its padding, so a label is at most the
            // inner width.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A new row starts when the label plus a gap would overflow a non-empty row. Example:
            // inner width 300, gap 30, three labels 120 wide give rows of 120 + 30 + 120 = 270 and
            // then 120, so the widest row is 270 and the height is two rows plus one gap.
            if (lineWidth > 0 && lineWidth + mHSpace + w > maxWidth) {
                widest = Math.max(widest, lineWidth);
                totalHeight += lineHeight + mVSpace;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += (lineWidth > 0 ? mHSpace : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        // The loop never closes the last row, so it is added here.
        widest = Math.max(widest, lineWidth);
        totalHeight += lineHeight;
        // resolveSize keeps the result within the spec's size under AT_MOST and uses the spec's
        // size under EXACTLY.
        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same rule as onMeasure: x already includes the gap after the previous label, and a
            // label that starts a row is never moved down.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                // lineHeight is the tallest label of the row just finished.
                y += lineHeight + mVSpace;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mHSpace;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /** Reports a label tapped into or out of the selection. */
    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }
}
