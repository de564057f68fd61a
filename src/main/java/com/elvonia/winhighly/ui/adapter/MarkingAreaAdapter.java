/*
 * Lists marketing items as expandable rows. A title always shows, and tapping the arrow image
 * toggles the content text between visible and gone while rotating the arrow. The toggle reads the
 * current visibility of the row's own text view, so the expanded state lives in the views, not in
 * the data items.
 */
package com.elvonia.winhighly.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.GoodsInfoBean;

import java.util.List;

/**
 *    desc   : 营销专区
 */
public class MarkingAreaAdapter extends BaseQuickAdapter<GoodsInfoBean.MarketBean, BaseViewHolder> {
    /**
     * A single flag shared by every row, not stored per item. A tap on any row flips it, but each
     * row decides what to do from its own explanation's visibility.
     */
    private boolean isClick = false;

    public MarkingAreaAdapter(List<GoodsInfoBean.MarketBean> data) {
        super(R.layout.item_markting_area, data);
    }

    /**
     * convert sets the content text but not its visibility or the arrow rotation, so a recycled
     * row keeps the expanded or collapsed look of the item it showed before.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, GoodsInfoBean.MarketBean s) {
        baseViewHolder.setText(com.elvonia.dami.R.id.tvName, s.getTitle());

        ImageView iv_show_hide = baseViewHolder.getView(R.id.iv_show_hide);
        TextView tvExplain = baseViewHolder.getView(R.id.tvExplain);
        tvExplain.setText(s.getContent());
        // The listener is replaced on each bind and captures this row's own image and text views.
        iv_show_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvExplain.getVisibility() != View.VISIBLE) {
                    // The pivot is set to the image's center before rotating, so it turns in
                    // place; a rotation of 90 marks expanded and 0 marks collapsed.
                    iv_show_hide.setPivotX(iv_show_hide.getWidth() / 2);
                    iv_show_hide.setPivotY(iv_show_hide.getHeight() / 2);
                    iv_show_hide.setRotation(90);
                    tvExplain.setVisibility(View.VISIBLE);
                    isClick = true;
                } else {
                    iv_show_hide.setPivotX(iv_show_hide.getWidth() / 2);
                    iv_show_hide.setPivotY(iv_show_hide.getHeight() / 2);
                    iv_show_hide.setRotation(0);
                    tvExplain.setVisibility(View.GONE);
                    isClick = false;
                }
            }
        });
    }
}
