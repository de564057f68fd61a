/*
 * Binds goods rows from a list given at construction: a thumbnail loaded with Glide, a quality
 * name, the goods name, the price prefixed with the yuan sign and followed by a space, and an
 * index value.
 */
package com.elvonia.winhighly.ui.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.GoodsBean;
import com.elvonia.winhighly.http.glide.GlideApp;

import java.util.List;

public class NewGoodsListAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {


    public NewGoodsListAdapter(List<GoodsBean> data) {
        super(R.layout.item_goods_list_new, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsBean item) {
        ImageView imageView = holder.getView(R.id.imageViewSrc);
        GlideApp.with(getContext()).load(item.getThumb()).into(imageView);
        // An empty or null quality name is shown as a single space instead.
        holder.setText(R.id.tvGoodsRecommend_user, StringUtils.isEmpty(item.getQuality_name()) ? " " : item.getQuality_name());
        holder.setText(R.id.tvGoodsName, item.getGood_name());
        holder.setText(R.id.tvGoodsPrice, "¥" + item.getPrice() + " ");
        holder.setText(R.id.tvGoodsIndexNum, item.getIndex());
    }
}
