/*
 * Binds the experience-shop list: each row shows a shop's logo, name and address and holds a
 * nested list of that shop's goods. convert builds a new ExperienceItemAdapter on every bind and
 * hands it the shop's goods and its experience_id as text. That adapter's counter changes pass
 * unchanged through this adapter's single listener, which the owning screen sets and later clears.
 */
package com.elvonia.winhighly.ui.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonia.winhighly.R
import com.elvonia.winhighly.bean.ExperienceListBean
import com.elvonia.winhighly.http.glide.GlideUtils

/**
 * My experience shops: one row per shop (logo, name, address) with its goods in a nested
 * ExperienceItemAdapter, whose stock counters are reported to the listener with the shop's id.
 */
class ExperienceAdapter(layoutResId: Int, data: MutableList<ExperienceListBean>) :
    BaseQuickAdapter<ExperienceListBean, BaseViewHolder>(layoutResId, data) {

    private var mListener: OnListener? = null

    override fun convert(holder: BaseViewHolder, item: ExperienceListBean) {
        GlideUtils.loadUrlImage(context, item.shop_log, holder.getView<ImageView>(R.id.iv_logo))
        holder.setText(com.elvonia.dami.R.id.tv_shop_name, item.shop_name)
        holder.setText(R.id.tv_address, item.address_details)

        // The nested RecyclerView is reused across binds, so its layout manager is created only
        // the first time; only its adapter is replaced on each bind.
        val recyclerView = holder.getView<RecyclerView>(R.id.recycler_view)
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(context)
        }
        // A fresh adapter over a new list copied from the goods on each bind, so adding or
        // removing rows there leaves item.goods_list as it was.
        val itemAdapter = ExperienceItemAdapter(
            R.layout.item_experience_goods,
            item.goods_list.toMutableList(),
            item.experience_id.toString()
        )
        itemAdapter.setListener(object : ExperienceItemAdapter.OnListener {
            override fun onCountChange(count: String, goods_id: String, experience_id: String) {
                mListener?.onCountChange(count, goods_id, experience_id)
            }
        })
        recyclerView.adapter = itemAdapter
    }

    /**
     * MyExperienceShopActivity clears it with null in onDestroy.
     */
    fun setListener(onListener: OnListener?) {
        mListener = onListener
    }

    interface OnListener {
        fun onCountChange(count: String, goodsId: String, experience_id: String)
    }
}
