/*
 * Builds the order confirmation list with one row per shop: the shop name, a nested list of that
 * shop's goods, and three price lines prefixed with "¥ ". Each binding gives the row's inner
 * RecyclerView a new LinearLayoutManager and ConfirmOrderGoodsAdapter. This means a recycled row
 * never keeps the previous shop's goods.
 */
package com.elvonia.winhighly.ui.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonia.dami.R
import com.elvonia.winhighly.bean.ConfirmOrderBean

class ConfirmOrderAdapter(layoutResId: Int, data: MutableList<ConfirmOrderBean.ListDTO>) :
    BaseQuickAdapter<ConfirmOrderBean.ListDTO, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: ConfirmOrderBean.ListDTO) {
        holder.setText(R.id.tv_shop_name, item.shop_name)

        val recyclerView = holder.getView<RecyclerView>(R.id.recycler_view)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = ConfirmOrderGoodsAdapter(R.layout.item_confirm_order_goods, item.goods_list)

        holder.setText(R.id.tv_goods_price, "¥ ${item.pay_price}")
        holder.setText(R.id.tv_goods_freight_price, "¥ ${item.post_price}")
        holder.setText(R.id.tv_goods_sum_price, "¥ ${item.total_price}")
    }
}
