/*
 * Shows refund reasons as a single-choice list and reports the chosen reason's text through a
 * listener.
 */
package com.elvonia.winhighly.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.winhighly.R;

import java.util.List;

public class RefundListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Position of the selected row. The start value of -1 matches no row, so nothing is selected
     * at first.
     */
    private int selectPosition = -1;

    private IReturnPos iReturnPos;

    public RefundListAdapter(List<String> data) {
        super(R.layout.adapter_item_refund, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.tvRefundDes,item);

        ImageView ivSelect = holder.getView(com.elvonia.dami.R.id.iv_select);

        // The selected row reports its text every time it is bound, including rebinds after
        // scrolling, so the listener may get the same reason more than once. When no listener is
        // set, the report is skipped.
        if (selectPosition == holder.getLayoutPosition()){
            ivSelect.setSelected(true);
            if (iReturnPos != null){
                iReturnPos.returnSelectReason(item);
            }
        }else {
            ivSelect.setSelected(false);
        }
    }

    /**
     * Stores the new choice and rebinds every row, which clears the old mark and, through convert,
     * reports the new reason. Example: setUpdateSelectState(2) marks the third row and sends its
     * text.
     */
    public void setUpdateSelectState(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    public interface IReturnPos{
        void returnSelectReason(String reasonText);
    }

    public void setListener(IReturnPos iReturnPos){
        this.iReturnPos = iReturnPos;
    }
}
