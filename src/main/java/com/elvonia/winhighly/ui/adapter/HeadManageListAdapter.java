/*
 * Shows GoodsBean items for shop management in the experience-list row layout, placing the quality
 * name into that layout's recommend-user label.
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

/**
 *    desc   : 店铺管理的数据列表
 */
public class HeadManageListAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {

    public HeadManageListAdapter(List<GoodsBean> data) {
        super(R.layout.item_experience_list_new, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GoodsBean goodsBean) {
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.imageViewSrc);
        GlideApp.with(getContext()).load(goodsBean.getThumb()).into(imageView);
        // The quality name goes into the view with the recommend-user id; a null or empty value
        // becomes a single space.
        baseViewHolder.setText(R.id.tvGoodsRecommend_user, StringUtils.isEmpty(goodsBean.getQuality_name()) ? " " : goodsBean.getQuality_name());
        baseViewHolder.setText(R.id.tvGoodsName, goodsBean.getGood_name());
        // The price gets a ¥ prefix and a trailing space, e.g. 30 becomes "¥30 ".
        baseViewHolder.setText(R.id.tvGoodsPrice, "¥" + goodsBean.getPrice() + " ");
    }
}
