/*
 * Binds address items, putting each item's name and address into two text views. The caller
 * supplies the row layout, which has to contain both tvCommunityName and tvCommunityDetails.
 */
package com.elvonia.winhighly.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.AddressListData;

import java.util.List;

public final class AssetTurnOutAddressAdapter extends BaseQuickAdapter<AddressListData.AddressItem, BaseViewHolder> {
    public AssetTurnOutAddressAdapter(int layoutResId, List<AddressListData.AddressItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressListData.AddressItem item) {
        helper.setText(R.id.tvCommunityName, item.name)
                .setText(R.id.tvCommunityDetails, item.address);
    }

}
