/*
 * Binds one goods line inside a shop row of the confirmation list: image, name, SKU name, price
 * text and quantity, with a number of 2 shown as "x2".
 */
package com.elvonia.winhighly.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonia.winhighly.R
import com.elvonia.winhighly.bean.GoodsBean
import com.elvonia.winhighly.http.glide.GlideUtils

class ConfirmOrderGoodsAdapter(layoutResId: Int, data: MutableList<GoodsBean>) :
    BaseQuickAdapter<GoodsBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: GoodsBean) {
        // Uses the SKU thumbnail when it has any characters and falls back to the goods thumbnail
        // when sku_thumb is empty.
        GlideUtils.loadUrlImage(
            context, item.sku_thumb.ifEmpty { item.good_thumb },
            holder.getView<ImageView>(R.id.img_goods_icon)
        )
        holder.setText(R.id.tv_goods_name, item.good_name)
        holder.setText(R.id.tv_goods_sku, item.sku_name)
        holder.setText(R.id.tv_goods_count, "x${item.number}")
        holder.setText(R.id.tv_goods_price, item.price)
    }
}
