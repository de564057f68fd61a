/*
 * Declares an adapter over confirmation-order shop rows whose convert binds nothing, so every row
 * shows its layout exactly as inflated.
 */
package com.elvonia.winhighly.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonia.winhighly.bean.ConfirmOrderBean

class CopyKTAdapter(layoutResId: Int, data: MutableList<ConfirmOrderBean.ListDTO>) : BaseQuickAdapter<ConfirmOrderBean.ListDTO, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: ConfirmOrderBean.ListDTO) {
    }
}
