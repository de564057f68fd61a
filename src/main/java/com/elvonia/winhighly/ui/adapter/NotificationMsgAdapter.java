/*
 * Binds notice rows with date, title and short content, and sets the state of a dot image from the
 * read flag.
 */
package com.elvonia.winhighly.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.NoticeListBean;

import java.util.List;

public class NotificationMsgAdapter extends BaseQuickAdapter<NoticeListBean, BaseViewHolder> {


    public NotificationMsgAdapter(List<NoticeListBean> data) {
        super(R.layout.item_notification_msg, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, NoticeListBean item) {
        holder.setText(R.id.tvDate,item.getCreate_time());
        holder.setText(R.id.tvMsgTitle,item.getTitle());
        holder.setText(R.id.tvMsgContent,item.getBriefly_content());

        ImageView ivPot = holder.getView(R.id.ivPot);
        // An is_read value of 0 selects the dot, and any other value unselects it. Because both
        // branches set the state, a rebound holder never keeps the previous row's dot.
        if (item.is_read() == 0){
            ivPot.setSelected(true);
        }else {
            ivPot.setSelected(false);
        }




    }
}
