/*
 * Renders each cart goods row from the item's currently selected SKU and passes quantity edits on
 * to a listener supplied by the host. Each row shows that SKU's image, title, price and count.
 * Count changes from the counter widget are forwarded together with the SKU's index_key.
 * setListener must be called before any counter change, because every change reads the lateinit
 * listener.
 */
package com.elvonia.winhighly.ui.adapter

import android.widget.ImageView

import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonia.winhighly.R
import com.elvonia.winhighly.bean.CartInfoBean
import com.elvonia.winhighly.bean.SkuBean
import com.elvonia.winhighly.http.glide.GlideUtils
import com.elvonia.winhighly.widget.GoodsBuyCounterView

class CartGoodsItemAdapter(layoutResId: Int, data: MutableList<CartInfoBean.ResultsDTO.GoodsListDTO>) : BaseQuickAdapter<CartInfoBean.ResultsDTO.GoodsListDTO, BaseViewHolder>(layoutResId, data) {
    /**
     * Set only through setListener; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mListener: OnListener

    override fun convert(holder: BaseViewHolder, item: CartInfoBean.ResultsDTO.GoodsListDTO) {
        holder.getView<ImageView>(R.id.img_shop_select).isSelected = item.isSelect
        val imgIcon = holder.getView<ImageView>(R.id.img_goods_icon)
        // first throws NoSuchElementException when no SKU has is_select == 1, so every cart item
        // needs at least one selected SKU; with several, the earliest in the list wins.
        val skuBean: SkuBean = item.sku_list.first { it.is_select == 1 }
        holder.setText(R.id.tv_goods_name, item.good_name)
        GlideUtils.loadUrlImage(context, skuBean.sku_img, imgIcon)
        holder.setText(R.id.tv_goods_sku, skuBean.title)
        holder.setText(R.id.tv_goods_price, skuBean.price.toString())
        val goodsBuyCounterView = holder.getView<GoodsBuyCounterView>(R.id.counter_view)
        // With the "cartType" preference true, a number of 3 shows as "x3"; otherwise it shows as
        // plain "3".
        goodsBuyCounterView.setCount(if (SPUtils.getInstance().getBoolean("cartType", false)) "x${skuBean.number}" else skuBean.number.toString())
        goodsBuyCounterView.setOnListener(object : GoodsBuyCounterView.onListener{
            override fun onChange(count: String) {
                mListener.onCountChange(count,skuBean.index_key)
            }

        })
    }
    fun setListener(onListener: OnListener) {
        mListener = onListener
    }

    interface OnListener {
        fun onCountChange(count: String,indexKey :String)
    }
}
