package com.elvonia.winhighly.ui.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonia.winhighly.R
import com.elvonia.winhighly.bean.OrderListBean
import com.elvonia.winhighly.bean.SkuBean

/**
 * One row per order: shop name, status, its SKUs (nested OrderManagerGoodsAdapter), the total, and
 * the pay button (status 1, unpaid) or the confirm-receipt button (status 3, shipped). The callers
 * register the shop name and both buttons as child clicks.
 */
class OrderManagerAdapter(layoutResId: Int, data: MutableList<OrderListBean>) :
    BaseQuickAdapter<OrderListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: OrderListBean) {
        holder.setText(com.elvonia.dami.R.id.tv_shop_name, item.shop_name)
        holder.setText(R.id.tv_status, statusText(item.status).ifEmpty { item.tip_msg ?: "" })
        holder.setText(R.id.tv_price, "¥${item.sum_price}")
        holder.setGone(R.id.btn_buy, item.status != 1)
        holder.setGone(R.id.btn_confirm_receipt, item.status != 3)

        val recyclerView = holder.getView<RecyclerView>(R.id.recycler_view)
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(context)
        }
        val skuList: MutableList<SkuBean> = item.sku_list?.toMutableList() ?: mutableListOf()
        val goodsAdapter = OrderManagerGoodsAdapter(R.layout.item_order_goods, skuList)
        // A tap on the goods opens the order like a tap on the row.
        goodsAdapter.setOnItemClickListener { _, view, _ ->
            val position = getItemPosition(item)
            if (position >= 0) getOnItemClickListener()?.onItemClick(this, view, position)
        }
        recyclerView.adapter = goodsAdapter
    }

    /**
     * OrderManagerSearchActivity types its lambda's adapter as BaseQuickAdapter<Any, BaseViewHolder>,
     * which the library's listener (BaseQuickAdapter<*, *>) does not accept; this takes such a lambda.
     */
    @Suppress("UNCHECKED_CAST")
    fun setOnItemChildClickListener(listener: (adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) -> Unit) {
        setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            listener(adapter as BaseQuickAdapter<Any, BaseViewHolder>, view, position)
        })
    }

    private fun statusText(status: Int): String = when (status) {
        1 -> "待付款"
        2 -> "待发货"
        3 -> "待收货"
        4 -> "已完成"
        5 -> "已取消"
        else -> ""
    }
}
