/*
 * Binds child entries of a product line into a caller-given layout: the goods title, plus one of
 * two action buttons chosen by the item code.
 */
package com.elvonia.winhighly.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.dami.R;
import com.elvonia.winhighly.bean.ProductLineManagerChildBean;

import java.util.List;

public final class ProductLineManagerChildAdapter extends BaseQuickAdapter<ProductLineManagerChildBean.ListDTO, BaseViewHolder> {


    public ProductLineManagerChildAdapter(@LayoutRes int layoutResId, @Nullable List<ProductLineManagerChildBean.ListDTO> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ProductLineManagerChildBean.ListDTO item) {
        holder.setText(R.id.tv_title, item.getGoodsTitle());

        TextView btnLook = holder.getView(com.elvonia.winhighly.R.id.btn_look);
        TextView btnChain = holder.getView(com.elvonia.winhighly.R.id.btn_chain);
        TextView btnManager = holder.getView(com.elvonia.winhighly.R.id.btn_manager);

        // A code of 1 shows the look button and hides the chain button; any other code does the
        // reverse, so exactly one of the two is visible per row. The manager button keeps whatever
        // visibility the layout gives it.
        if (item.getCode() == 1){
            btnLook.setVisibility(View.VISIBLE);
            btnChain.setVisibility(View.GONE);
        }else {
            btnLook.setVisibility(View.GONE);
            btnChain.setVisibility(View.VISIBLE);
        }

    }
}
