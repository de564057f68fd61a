/*
 * Lists the goods of one experience store with image, name, price and an editable stock counter.
 * Each stock edit is reported to a host listener along with the goods id and the experience id
 * captured at construction. setListener must run before any counter change, since every change
 * callback reads the lateinit listener.
 */
package com.elvonia.winhighly.ui.adapter

import android.widget.ImageView

import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonia.winhighly.R
import com.elvonia.winhighly.bean.ExperienceListBean
import com.elvonia.winhighly.http.glide.GlideUtils
import com.elvonia.winhighly.widget.ModifyStockCounterView

class ExperienceItemAdapter(layoutResId: Int, data: MutableList<ExperienceListBean.GoodsListDTO>,experienceId : String) : BaseQuickAdapter<ExperienceListBean.GoodsListDTO, BaseViewHolder>(layoutResId, data) {
    private lateinit var mListener: OnListener
    /**
     * Copied from the constructor and sent unchanged with every count change, so all rows of one
     * adapter report the same experience id.
     */
    private var exId = experienceId
    override fun convert(holder: BaseViewHolder, item: ExperienceListBean.GoodsListDTO) {
        val imgIcon = holder.getView<ImageView>(R.id.img_goods_icon)
        GlideUtils.loadUrlImage(context, item.thumb, imgIcon)
        holder.setText(R.id.tv_goods_name, item.good_name)
        holder.setText(R.id.tv_goods_price, item.price)
        val goodsBuyCounterView = holder.getView<ModifyStockCounterView>(R.id.counter_view)
        // The counter starts at the item's stock as text; for example, a stock of 5 shows "5".
        goodsBuyCounterView.setCount(if (SPUtils.getInstance().getBoolean("experienceType", false)) "${item.stock}" else "${item.stock}")
        goodsBuyCounterView.setOnListener(object : ModifyStockCounterView.onListener{
            override fun onChange(count: String) {
                // goods_id goes through toString, so a numeric id of 42 is reported as "42".
                mListener.onCountChange(count,item.goods_id.toString(),exId)
            }

        })
    }
    fun setListener(onListener: OnListener) {
        this.mListener = onListener
    }
    interface OnListener {
        fun onCountChange(count: String,goods_id :String,experience_id:String)
    }
}
