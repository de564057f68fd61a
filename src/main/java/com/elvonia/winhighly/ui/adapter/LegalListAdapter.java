/*
 * Displays the rights entries of a membership card. Each row loads the icon with Glide into
 * iv_icon and shows the title and the first description field.
 */
package com.elvonia.winhighly.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.GenMemberInfoBean;
import com.elvonia.winhighly.http.glide.GlideApp;

import java.util.List;

/**
 *    desc   : 权益列表
 */
public class LegalListAdapter extends BaseQuickAdapter<GenMemberInfoBean.CardListDTO.RightsAndInterestsDTO, BaseViewHolder> {

    public LegalListAdapter(List<GenMemberInfoBean.CardListDTO.RightsAndInterestsDTO> data) {
        super(R.layout.item_vip_legal, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GenMemberInfoBean.CardListDTO.RightsAndInterestsDTO rightsAndInterestsDTO) {
        ImageView ivIcon = (ImageView) baseViewHolder.getView(R.id.iv_icon);
        GlideApp.with(getContext()).load(rightsAndInterestsDTO.getIcon()).into(ivIcon);
        // The title view id comes from the dami R class, while the icon and description ids come
        // from the app's own R class.
        baseViewHolder.setText(com.elvonia.dami.R.id.tvName, rightsAndInterestsDTO.getTitle());
        baseViewHolder.setText(R.id.tvDes, rightsAndInterestsDTO.getDesc_1());
    }
}
