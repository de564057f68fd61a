/*
 * Binds each purchased SKU on an order detail screen with image, name, SKU name, price and a
 * quantity shown as "x" plus the number. It also sets a refund status label chosen from is_return.
 * Codes 0 to 4 map in order to apply for refund, refunding, refunded, refund rejected and
 * completed.
 */
package com.elvonia.winhighly.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonia.winhighly.R
import com.elvonia.winhighly.bean.OrderInfoBean
import com.elvonia.winhighly.http.glide.GlideUtils

class OrderDetailGoodsAdapter(layoutResId: Int, data: List<OrderInfoBean.SkuListDTO>) :
    BaseQuickAdapter<OrderInfoBean.SkuListDTO, BaseViewHolder>(layoutResId, data as MutableList<OrderInfoBean.SkuListDTO>) {
    override fun convert(holder: BaseViewHolder, item: OrderInfoBean.SkuListDTO) {
        GlideUtils.loadUrlImage(
            context, item.sku_logo,
            holder.getView<ImageView>(R.id.img_goods_icon)
        )
        holder.setText(R.id.tv_goods_name, item.good_name)
        holder.setText(R.id.tv_goods_sku, item.sku_name)
        holder.setText(R.id.tv_goods_price, item.sku_price)
        holder.setText(R.id.tv_goods_count, "x${item.number}")

        // Any other is_return value sets no text, so a recycled row keeps the status label of the
        // item it showed before.
        when (item.is_return) {
            0 -> {
                holder.setText(R.id.tv_goods_status, "申请退款")
            }
            1 -> {
                holder.setText(R.id.tv_goods_status, "退款中")
            }
            2 -> {
                holder.setText(R.id.tv_goods_status, "已退款")
            }
            3 -> {
                holder.setText(R.id.tv_goods_status, "退款驳回")
            }
            4 -> {
                holder.setText(R.id.tv_goods_status, "已完成")
            }
        }
    }
}
