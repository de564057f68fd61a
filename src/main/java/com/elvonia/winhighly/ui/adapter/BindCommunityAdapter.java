/*
 * Binds NearMeBean list items into the fixed adapter_bind_community_item layout, with one text
 * view for the name and one for the address. The list given to the constructor becomes the
 * adapter's data.
 */
package com.elvonia.winhighly.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.NearMeBean;

import java.util.List;

public class BindCommunityAdapter extends BaseQuickAdapter<NearMeBean.ListDTO, BaseViewHolder> {

    public BindCommunityAdapter(List<NearMeBean.ListDTO> url) {
        super(R.layout.adapter_bind_community_item, url);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder,NearMeBean.ListDTO item) {
        viewHolder.setText(R.id.tvCommunityName, item.getName());
        viewHolder.setText(R.id.tvCommunityDetails, item.getAddress());
    }
}
