/*
 * Fills a grid of menu entries using a caller-chosen layout. Each cell shows a title and an image
 * that Glide loads from whatever getDrawable returns.
 */
package com.elvonia.winhighly.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.dami.R;
import com.elvonia.winhighly.bean.MineGridBean;
import com.elvonia.winhighly.http.glide.GlideApp;

import java.util.List;

public class MineGridAdapter extends BaseQuickAdapter<MineGridBean, BaseViewHolder> {
    public MineGridAdapter(int layoutResId, List<MineGridBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, MineGridBean mineGridBean) {
        baseViewHolder.setText(R.id.tv_title, mineGridBean.getTitle());

        GlideApp.with(getContext()).load(mineGridBean.getDrawable())
                .into((ImageView) baseViewHolder.getView(com.elvonia.winhighly.R.id.img_icon));
    }
}
