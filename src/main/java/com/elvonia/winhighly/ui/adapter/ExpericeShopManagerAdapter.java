/*
 * Binds experience-shop goods to rows in a caller-chosen layout: goods name, price, a Glide-loaded
 * thumbnail and an action button. The button's background color and label come from the item's
 * string status, and each of the three known codes maps to one look.
 */
package com.elvonia.winhighly.ui.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.dami.R;
import com.elvonia.winhighly.bean.ExShopManagerBean;
import com.elvonia.winhighly.http.glide.GlideApp;

import java.util.List;

/**
 *    desc   : 体验店铺的管理列表
 */
public class ExpericeShopManagerAdapter extends BaseQuickAdapter<ExShopManagerBean, BaseViewHolder> {
    public ExpericeShopManagerAdapter(int layoutResId, List<ExShopManagerBean> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ExShopManagerBean info) {
        baseViewHolder.setText(R.id.tv_title, info.getGood_name());
        // The price is shown as given after a ¥ sign, e.g. a price of 12.50 appears as ¥12.50.
        baseViewHolder.setText(com.elvonia.winhighly.R.id.tv_price, "¥" + info.getPrice());
        baseViewHolder.setText(R.id.tv_title, info.getGood_name());
        GlideApp.with(getContext()).load(info.getThumb()).into((ImageView) baseViewHolder.getView(com.elvonia.winhighly.R.id.img_icon));
        TextView tv_confirm = ((TextView) baseViewHolder.getView(com.elvonia.winhighly.R.id.tv_confirm));
        // Statuses are matched as the strings "0", "1" and "2". Any other value leaves the button
        // as the layout or a previously bound item left it, and a null status throws from the
        // switch.
        switch (info.getStatus()) {
            case "0":
                tv_confirm.setBackgroundColor(Color.parseColor("#0E0E0E"));
                tv_confirm.setText("发送申请");
                break;
            case "1":
                tv_confirm.setBackgroundColor(Color.parseColor("#41CB76"));
                tv_confirm.setText("已成功");
                break;
            case "2":
                tv_confirm.setBackgroundColor(Color.parseColor("#999999"));
                tv_confirm.setText("已发送");
                break;
        }


    }
}
