/*
 * Renders equity entries, each with a title and a code, and lets the user copy the code of any
 * entry not yet claimed. convert picks one of two styles from the integer status. Status 1 greys
 * out the name, code and action label and disables the action. Any other value shows the label in
 * black with a border and a click listener that copies the code and shows a toast. Rows are
 * recycled, so both branches set the same views' colors, background, drawable and click handling.
 */
package com.elvonia.winhighly.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.EquityManageBean;

import java.util.List;

public class EquityManageAdapter extends BaseQuickAdapter<EquityManageBean.ListDTO, BaseViewHolder> {
    public EquityManageAdapter(List<EquityManageBean.ListDTO> data) {
        super(R.layout.item_equity_manage, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, EquityManageBean.ListDTO info) {

        int status = info.getStatus();
        baseViewHolder.setText(com.elvonia.dami.R.id.tvName, info.getTitle());
        baseViewHolder.setText(R.id.tvDate, info.getCode());
        // Only the exact value 1 counts as claimed; 0, 2 or any other status falls to the copyable
        // style.
        if (1 == status) {
            baseViewHolder.setTextColor(com.elvonia.dami.R.id.tvName, 0xff999999);
            baseViewHolder.setText(R.id.tvCopyNum, "已领取");
            baseViewHolder.setTextColor(R.id.tvCopyNum, 0xff999999);
            // The holder may last have shown an unclaimed item, so its copy listener and border
            // are removed here; without this, tapping a claimed row would still copy a code.
            View claimedCopyNum = baseViewHolder.getView(R.id.tvCopyNum);
            claimedCopyNum.setBackground(null);
            claimedCopyNum.setOnClickListener(null);
            claimedCopyNum.setClickable(false);
            baseViewHolder.setTextColor(R.id.tvDate, 0xff999999);
            ((TextView)baseViewHolder.getView(R.id.tvDate)).setCompoundDrawablesWithIntrinsicBounds(baseViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.item_small_qrcode_grey),null,null,null);
        } else {
            baseViewHolder.setTextColor(com.elvonia.dami.R.id.tvName, 0xff000000);
            baseViewHolder.setText(R.id.tvCopyNum, "复制");
            TextView tvCopyNum = (TextView)baseViewHolder.getView(R.id.tvCopyNum);
            // The black border background is set only in this branch. The claimed branch clears
            // the background and the click listener.
            tvCopyNum.setBackground(baseViewHolder.itemView.getContext().getDrawable(R.drawable.shape_active_border_black));
            baseViewHolder.setTextColor(R.id.tvCopyNum, 0xff000000);
            baseViewHolder.setTextColor(R.id.tvDate, 0xff000000);
            ((TextView)baseViewHolder.getView(R.id.tvDate)).setCompoundDrawablesWithIntrinsicBounds(baseViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.item_small_qrcode_black),null,null,null);
            // The listener captures this item's info and is replaced on every bind, so a recycled
            // row copies the code of the item it currently shows; setOnClickListener also makes
            // the view clickable again after the claimed branch turned that off.
            tvCopyNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardUtils.copyText(info.getCode());
                    ToastUtils.showShort("复制成功");
                }
            });

        }
    }
}
