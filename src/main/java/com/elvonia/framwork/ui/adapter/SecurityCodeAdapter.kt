/*
 * Fills each list row from a RedPacketListBean, showing only num and the labelled creation time.
 * The item layout passed in must contain both view ids used here.
 */
package com.elvonia.framwork.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonia.dami.R
import com.elvonia.winhighly.bean.RedPacketListBean

class SecurityCodeAdapter(layoutResId: Int, data: MutableList<RedPacketListBean>? = null) :
    BaseQuickAdapter<RedPacketListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: RedPacketListBean) {
        helper.setText(R.id.tv_issued_sum_number, item.num)
        helper.setText(R.id.tv_update_time, "更新时间：" + item.create_time)
    }
}
