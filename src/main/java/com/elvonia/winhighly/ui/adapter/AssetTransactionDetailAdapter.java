/*
 * Binds transaction history rows. Each row shows the formatted time, a status text chosen from the
 * numeric status, and a direction label, icon and signed amount chosen from transaction_type.
 */
package com.elvonia.winhighly.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.TransactionListData;

import java.util.List;

public final class AssetTransactionDetailAdapter extends BaseQuickAdapter<TransactionListData.TransactionItem, BaseViewHolder> {
    public AssetTransactionDetailAdapter(int layoutResId, List<TransactionListData.TransactionItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TransactionListData.TransactionItem item) {
        // Status codes map as follows: 0 is in progress, 1 successful, 2 failed and -1 under
        // verification. Any other code leaves the status text empty.
        String status = "";
        if (item.status == 0) {
            status = getContext().getString(R.string.str_transfer_ing);
        } else if (item.status == 1) {
            status = getContext().getString(R.string.str_transfer_successful);
        } else if (item.status == 2) {
            status = getContext().getString(R.string.str_transfer_fail);
        } else if (item.status == -1) {
            status = getContext().getString(R.string.str_verify_ing);
        }
        helper.setText(R.id.tv_asset_time, item.format_time);
        helper.setText(R.id.tv_payment_status, status);
        // transaction_type 2 is the only inbound case. Every other type, including unknown ones,
        // is shown as outbound with a minus sign.
        if (item.transaction_type == 2) {
            helper.setText(R.id.tv_type, "转入");
            helper.setImageResource(R.id.img_icon, R.drawable.ic_asset_detail_turn_out);
            // The quantity becomes a double and is printed with four decimal places, so a quantity
            // of 1.5 shows as +1.5000.
            helper.setText(R.id.tv_asset_count, "+" + String.format("%.4f", Double.valueOf(item.quantity)));
        } else {
            helper.setText(R.id.tv_type, "转出");
            helper.setImageResource(R.id.img_icon, R.drawable.ic_asset_detail_transfer_in);
            helper.setText(R.id.tv_asset_count, "-" + String.format("%.4f", Double.valueOf(item.quantity)));
        }
    }
}
