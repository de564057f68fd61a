/*
 * Shows experience-store goods in a fixed layout: a thumbnail loaded by Glide, the recommending
 * user's name, the goods name and an optional index label.
 */
package com.elvonia.winhighly.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.NewExperienceDetailsBean;
import com.elvonia.winhighly.http.glide.GlideApp;

import java.util.List;

/**
 *    desc   : 体验店列表适配器
 */
public class ExperienceListAdapter extends BaseQuickAdapter<NewExperienceDetailsBean.GoodsListDTO, BaseViewHolder> {
    public ExperienceListAdapter(List<NewExperienceDetailsBean.GoodsListDTO> data) {
        super(R.layout.item_experience_list_new2, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, NewExperienceDetailsBean.GoodsListDTO goodsBean) {
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.imageViewSrc);
        GlideApp.with(getContext()).load(goodsBean.getThumb()).into(imageView);
        baseViewHolder.setText(R.id.tvGoodsRecommend_user, goodsBean.getMass_user_name());
        baseViewHolder.setText(R.id.tvGoodsName, goodsBean.getGood_name());

        // The index label appears only for a non-null, non-empty index. Clearing both the GONE and
        // INVISIBLE states here restores it on a recycled row that was hidden for an item without
        // one.
        if (!TextUtils.isEmpty(goodsBean.getIndex())) {
            baseViewHolder.setGone(R.id.tvGoodsIndexNum, false);
            baseViewHolder.setVisible(R.id.tvGoodsIndexNum, true);
            baseViewHolder.setText(R.id.tvGoodsIndexNum, goodsBean.getIndex());
        } else {
            // GONE rather than INVISIBLE, so the missing label takes no space in the row.
            baseViewHolder.setGone(R.id.tvGoodsIndexNum, true);
        }
    }
}
