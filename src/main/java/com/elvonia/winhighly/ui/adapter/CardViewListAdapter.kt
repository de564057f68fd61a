package com.elvonia.winhighly.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * BaseDetailActivity declares a field of this type (adapter2) but never builds or uses it, so the
 * adapter binds nothing of its own.
 */
class CardViewListAdapter(layoutResId: Int, data: MutableList<String>? = null) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
    }
}
