/*
 * Shows goods that can no longer be bought in the cart with only their thumbnail and name. Unlike
 * the active cart rows, it reads no SKU, price or count and attaches no listener.
 */
package com.elvonia.winhighly.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonia.winhighly.R
import com.elvonia.winhighly.bean.CartInfoBean
import com.elvonia.winhighly.http.glide.GlideUtils

/**
 * A null list passes the nullable cast and reaches the base adapter as null.
 */
class CartInvalidGoodsAdapter(layoutResId: Int, data: List<CartInfoBean.ResultsDTO.GoodsListDTO>?) : BaseQuickAdapter<CartInfoBean.ResultsDTO.GoodsListDTO, BaseViewHolder>(layoutResId, data as MutableList<CartInfoBean.ResultsDTO.GoodsListDTO>?) {

    override fun convert(holder: BaseViewHolder, item: CartInfoBean.ResultsDTO.GoodsListDTO) {
        val imgIcon = holder.getView<ImageView>(R.id.img_goods_icon)

        GlideUtils.loadUrlImage(context, item?.thumb, imgIcon)
        holder.setText(R.id.tv_goods_name, item?.good_name)
    }
}
