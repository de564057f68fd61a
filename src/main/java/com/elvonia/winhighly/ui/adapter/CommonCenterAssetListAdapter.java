/*
 * Binds wallet asset rows: the asset name, a quantity formatted by BigDecimalUtils.doublenumber,
 * and a background colour that alternates by position.
 */
package com.elvonia.winhighly.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.AllWalletIndexBean;
import com.elvonia.winhighly.utils.BigDecimalUtils;
import com.elvonia.winhighly.widget.RoundLinearLayout;

import java.util.List;

public final class CommonCenterAssetListAdapter extends BaseQuickAdapter<AllWalletIndexBean, BaseViewHolder> {

    public CommonCenterAssetListAdapter(int layoutResId, List<AllWalletIndexBean> mAllWalletIndexBeans) {
        super(layoutResId, mAllWalletIndexBeans);
    }

    @Override
    protected void convert(BaseViewHolder helper, AllWalletIndexBean item) {
        int color = R.color.color_F7F7F7;
        // Even positions get F7F7F7 and odd ones F1F8FF, so rows 0, 1 and 2 come out F7F7F7,
        // F1F8FF and F7F7F7. The value set before the test is always overwritten.
        if (helper.getAdapterPosition() % 2 == 0) {
            color = R.color.color_F7F7F7;
        } else {
            color = R.color.color_F1F8FF;
        }
        helper.setText(R.id.tv_asset_name, item.getAsset_name());
        helper.setText(R.id.tv_asset_count, BigDecimalUtils.doublenumber(item.getQuantity()));

        RoundLinearLayout ll_parent = helper.getView(R.id.ll_parent);
        // getColor turns the resource id into a colour value, which is handed to the
        // RoundLinearLayout delegate instead of the plain view background.
        ll_parent.getDelegate().setBackgroundColor(getContext().getResources().getColor(color));
    }

}
