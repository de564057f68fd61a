/*
 * Binds rice grain record rows with title, amount and time, coloring the amount by record type.
 */
package com.elvonia.winhighly.ui.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.RiceRecordListBean;

import java.util.List;

public class RiceGrainDetailsAdapter extends BaseQuickAdapter<RiceRecordListBean, BaseViewHolder> {


    public RiceGrainDetailsAdapter(List<RiceRecordListBean> data) {
        super(R.layout.item_goods_grain_details, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, RiceRecordListBean item) {
        holder.setText(com.elvonia.dami.R.id.tvName,item.getTitle());
        holder.setText(R.id.tvDetailsVaule,item.getMoney());
        holder.setText(R.id.tvDate,item.getCtime());

        String type  = item.getTypes();
        // Type "1" shows the amount in black. Any other type, including null because equals is
        // called on the literal, shows it in grey #999999.
        if ("1".equals(type)){
            holder.setTextColor(R.id.tvDetailsVaule, Color.BLACK);
        }else {
            holder.setTextColor(R.id.tvDetailsVaule, Color.parseColor("#999999"));
        }
    }
}
