/*
 * Binds asset change records: the change name, asset name, signed amount, the balance before the
 * change and the record time.
 */
package com.elvonia.winhighly.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.AssetRecordBean;
import com.elvonia.winhighly.utils.DateUtils;

import java.util.List;

public final class CommonCenterDetailChangeAdapter extends BaseQuickAdapter<AssetRecordBean.ListBean, BaseViewHolder> {

    public CommonCenterDetailChangeAdapter(int layoutResId, List<AssetRecordBean.ListBean> mAllWalletIndexBeans) {
        super(layoutResId, mAllWalletIndexBeans);
    }

    @Override
    protected void convert(BaseViewHolder helper, AssetRecordBean.ListBean item) {
        helper.setText(R.id.tv_type_title, item.getName());
        helper.setText(R.id.tv_asset_name, item.getAsset_name());
        // num_type 1 prefixes "+" and 2 prefixes "-". Any other value leaves tv_asset_count as it
        // already was.
        if (item.getNum_type() == 1) {
            helper.setText(R.id.tv_asset_count, "+" + item.getNum());
        } else if (item.getNum_type() == 2) {
            helper.setText(R.id.tv_asset_count, "-" + item.getNum());
        }
        helper.setText(R.id.tv_transaction_before_count, item.getBefore_num());
        // ctime is turned into a string and formatted by DateUtils.getStrTime with the pattern
        // yyyy-MM-dd HH:mm:ss.
        helper.setText(R.id.tv_time, DateUtils.getStrTime(item.getCtime() + "", "yyyy-MM-dd HH:mm:ss"));
    }

}
