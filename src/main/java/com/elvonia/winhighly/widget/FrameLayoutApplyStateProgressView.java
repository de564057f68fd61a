/*
 * A three-step progress header for an application's state. It inflates a layout with start, center
 * and end step markers, each made of a card, an icon and a label, plus two lines joining them. All
 * eleven views are bound once, and setStatus(int) redraws all of them for step 0, 1 or 2. Each
 * case sets every one of these views, so a later call fully replaces an earlier one. Any other
 * status value leaves the views as they were.
 */
package com.elvonia.winhighly.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.elvonia.winhighly.R;

/**
 * desc   :申请状态进度提
 */
public class FrameLayoutApplyStateProgressView extends FrameLayout {

    /**
     * Each step has a card, an icon and a label. view_line_start joins start to center, and
     * view_line_end joins center to end.
     */
    private CardView card_start;
    private CardView card_center;
    private CardView card_end;

    private View view_line_start;
    private View view_line_end;

    private ImageView iv_start;
    private ImageView iv_center;
    private ImageView iv_end;

    private TextView tv_start;
    private TextView tv_center;
    private TextView tv_end;

    /**
     * This holds the root returned by inflate with this as the parent, so it is this view itself,
     * and the lookups search the inflated children.
     */
    private View mLayoutView;
    private Context mContext;

    public FrameLayoutApplyStateProgressView(Context context) {
        this(context, null);
    }

    public FrameLayoutApplyStateProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameLayoutApplyStateProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // initView must run after this inflate, because it looks up views that the inflate
        // creates.
        mLayoutView = LayoutInflater.from(context).inflate(R.layout.include_apply_top_title, this);
        initView();
    }

    private void initView() {

        card_start = (CardView) mLayoutView.findViewById(R.id.card_start);
        card_center = (CardView) mLayoutView.findViewById(R.id.card_center);
        card_end = (CardView) mLayoutView.findViewById(R.id.card_end);

        iv_start = (ImageView) mLayoutView.findViewById(R.id.iv_start);
        iv_center = (ImageView) mLayoutView.findViewById(R.id.iv_center);
        iv_end = (ImageView) mLayoutView.findViewById(R.id.iv_end);

        view_line_start = mLayoutView.findViewById(R.id.view_line_start);
        view_line_end = mLayoutView.findViewById(R.id.view_line_end);

        tv_start = (TextView) mLayoutView.findViewById(R.id.tv_start);
        tv_center = (TextView) mLayoutView.findViewById(R.id.tv_center);
        tv_end = (TextView) mLayoutView.findViewById(R.id.tv_end);

    }

    /**
     * In every case, the current step's card is hidden and its icon shown, the other two icons are
     * hidden, and only the current step's label is enabled. Colors mark progress: co_3bd777 covers
     * the steps and lines reached, and co_ccc covers the rest.
     */
    public void setStatus(int status) {
        switch (status) {
            // For step 0, all three cards and both lines use co_ccc.
            case 0:
                card_start.setVisibility(View.INVISIBLE);
                card_center.setVisibility(View.VISIBLE);
                card_end.setVisibility(View.VISIBLE);
                card_start.setCardBackgroundColor(mContext.getResources().getColor(R.color.co_ccc));
                card_center.setCardBackgroundColor(mContext.getResources().getColor(R.color.co_ccc));
                card_end.setCardBackgroundColor(mContext.getResources().getColor(R.color.co_ccc));
                view_line_start.setBackgroundColor(mContext.getResources().getColor(R.color.co_ccc));
                view_line_end.setBackgroundColor(mContext.getResources().getColor(R.color.co_ccc));
                iv_start.setVisibility(View.VISIBLE);
                iv_center.setVisibility(View.INVISIBLE);
                iv_end.setVisibility(View.INVISIBLE);
                tv_start.setEnabled(true);
                tv_center.setEnabled(false);
                tv_end.setEnabled(false);
                break;
            // For step 1, the start and center cards and the first line use co_3bd777, while the
            // end card and the second line stay co_ccc.
            case 1:
                card_start.setVisibility(View.VISIBLE);
                card_center.setVisibility(View.INVISIBLE);
                card_end.setVisibility(View.VISIBLE);
                card_start.setCardBackgroundColor(mContext.getResources().getColor(R.color.co_3bd777));
                card_center.setCardBackgroundColor(mContext.getResources().getColor(R.color.co_3bd777));
                card_end.setCardBackgroundColor(mContext.getResources().getColor(R.color.co_ccc));
                view_line_start.setBackgroundColor(mContext.getResources().getColor(R.color.co_3bd777));
                view_line_end.setBackgroundColor(mContext.getResources().getColor(R.color.co_ccc));
                iv_start.setVisibility(View.INVISIBLE);
                iv_center.setVisibility(View.VISIBLE);
                iv_end.setVisibility(View.INVISIBLE);
                tv_start.setEnabled(false);
                tv_center.setEnabled(true);
                tv_end.setEnabled(false);
                break;
            // For step 2, all three cards and both lines use co_3bd777.
            case 2:
                card_start.setVisibility(View.VISIBLE);
                card_center.setVisibility(View.VISIBLE);
                card_end.setVisibility(View.INVISIBLE);
                card_start.setCardBackgroundColor(mContext.getResources().getColor(R.color.co_3bd777));
                card_center.setCardBackgroundColor(mContext.getResources().getColor(R.color.co_3bd777));
                card_end.setCardBackgroundColor(mContext.getResources().getColor(R.color.co_3bd777));
                view_line_start.setBackgroundColor(mContext.getResources().getColor(R.color.co_3bd777));
                view_line_end.setBackgroundColor(mContext.getResources().getColor(R.color.co_3bd777));
                iv_start.setVisibility(View.INVISIBLE);
                iv_center.setVisibility(View.INVISIBLE);
                iv_end.setVisibility(View.VISIBLE);
                tv_start.setEnabled(false);
                tv_center.setEnabled(false);
                tv_end.setEnabled(true);
                break;
        }
    }

}
