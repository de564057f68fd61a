/*
 * Binds product line rows into a layout chosen by the caller. The title is a string resource
 * formatted with the serial number, and the subtitle shows the name with a right-arrow icon at its
 * end.
 */
package com.elvonia.winhighly.ui.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.dami.R;
import com.elvonia.winhighly.bean.ProductLineListBean;

import java.util.List;

public final class ProductLineManagementAdapter extends BaseQuickAdapter<ProductLineListBean.ListBean, BaseViewHolder> {


    public ProductLineManagementAdapter(@LayoutRes int layoutResId, @Nullable List<ProductLineListBean.ListBean> data) {
        super(layoutResId, data);
    }

    /**
     * Holds only the arrow drawable from the latest bind; each convert call loads and overwrites
     * it.
     */
    Drawable drawableRight;

    @Override
    protected void convert(BaseViewHolder holder, ProductLineListBean.ListBean item) {
        holder.setText(R.id.tv_title,String.format(StringUtils.getString(com.elvonia.winhighly.R.string.str_product_name),item.getSerial_number()));
        TextView tvSubTitle = holder.getView(com.elvonia.winhighly.R.id.tv_sub_title);
        tvSubTitle.setText(item.getName());

        drawableRight = getContext().getDrawable(com.elvonia.winhighly.R.mipmap.arrow_right_greay);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // minimum width and height first. Without this step the icon would be drawn with empty
        // bounds.
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        tvSubTitle.setCompoundDrawables(null, null, drawableRight, null);
    }
}
