/*
 * Lists followed users in a fixed row layout, loading each avatar from the head field with Glide
 * and showing the nickname.
 */
package com.elvonia.winhighly.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.FollowListBean;
import com.elvonia.winhighly.http.glide.GlideApp;

import java.util.List;

/**
 *    desc   : 我的关注列表
 */
public class MyAttentionListAdapter extends BaseQuickAdapter<FollowListBean.ListBean, BaseViewHolder> {
    public MyAttentionListAdapter(List<FollowListBean.ListBean> data) {
        super(R.layout.item_my_attention, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FollowListBean.ListBean listBean) {
        ImageView ivIcon = (ImageView) baseViewHolder.getView(R.id.iv_icon);
        // Glide's into() clears any earlier request on the same view, so a recycled row does not
        // end up showing the previous user's avatar.
        GlideApp.with(getContext()).load(listBean.getHead()).into(ivIcon);
        baseViewHolder.setText(com.elvonia.dami.R.id.tvName,listBean.getNickname());
    }
}
