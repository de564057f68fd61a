/*
 * Binds GoodsBean items to the fixed goods-list row: a Glide-loaded thumbnail, the quality name,
 * the goods name and the price prefixed with ¥.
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

public class GoodsListAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {

    public GoodsListAdapter(List<GoodsBean> data) {
        super(R.layout.item_goods_list, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GoodsBean goodsBean) {
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.imageView);
        GlideApp.with(getContext()).load(goodsBean.getThumb()).into(imageView);
        // StringUtils.isEmpty treats null as empty, so a missing or empty quality name is replaced
        // by a single space rather than passed through.
        baseViewHolder.setText(R.id.tvQuality, StringUtils.isEmpty(goodsBean.getQuality_name()) ? " " : goodsBean.getQuality_name());
        baseViewHolder.setText(R.id.tvGoodsName, goodsBean.getGood_name());
        baseViewHolder.setText(R.id.tvGoodsPrice, "¥" + goodsBean.getPrice());
    }
}
