/*
 * Binds one SKU line in the order management list with its logo image, goods name, SKU name, price
 * and quantity, with a number of 2 shown as "x2". Unlike the order detail rows, it shows no refund
 * status.
 */
package com.elvonia.winhighly.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonia.winhighly.R
import com.elvonia.winhighly.bean.SkuBean
import com.elvonia.winhighly.http.glide.GlideUtils

class OrderManagerGoodsAdapter(layoutResId: Int, data: MutableList<SkuBean>) :
    BaseQuickAdapter<SkuBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: SkuBean) {
        GlideUtils.loadUrlImage(
            context, item.sku_logo,
            holder.getView<ImageView>(R.id.img_goods_icon)
        )
        holder.setText(R.id.tv_goods_name, item.good_name)
        holder.setText(R.id.tv_goods_sku, item.sku_name)
        holder.setText(R.id.tv_goods_price, item.sku_price)
        holder.setText(R.id.tv_goods_count, "x${item.number}")
    }
}
