/*
 * Fills each list row from a RedPacketListBean: asset name, total and resulting asset numbers, and
 * creation time with a Chinese update-time label in front.
 */
package com.elvonia.framwork.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonia.dami.R
import com.elvonia.winhighly.bean.RedPacketListBean

class RedEnvelopeManagerAdapter(layoutResId: Int, data: MutableList<RedPacketListBean>? = null) :
    BaseQuickAdapter<RedPacketListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: RedPacketListBean) {
        helper.setText(R.id.tv_red_envelope_type, item.asset_name)
        helper.setText(R.id.tv_issued_sum_number, item.sum_asset_num)
        helper.setText(R.id.tv_issued_number, item.result_asset_num)
        // The label is joined with plain string concatenation, so a null create_time shows as the
        // text null.
        helper.setText(R.id.tv_update_time, "更新时间：" + item.create_time)
    }
}
