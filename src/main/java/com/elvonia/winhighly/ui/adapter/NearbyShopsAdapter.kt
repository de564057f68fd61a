/*
 * Lists nearby shops with logo, shop name, distance text taken from juli and street address,
 * passing each value from the shop bean straight to the row without formatting.
 */
package com.elvonia.winhighly.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonia.winhighly.R
import com.elvonia.winhighly.bean.ExperienceListBean
import com.elvonia.winhighly.http.glide.GlideUtils

class NearbyShopsAdapter(layoutResId: Int, data: List<ExperienceListBean>) : BaseQuickAdapter<ExperienceListBean, BaseViewHolder>(layoutResId, data as MutableList<ExperienceListBean>) {

    override fun convert(holder: BaseViewHolder, item: ExperienceListBean) {
        GlideUtils.loadUrlImage(context, item.shop_log, holder.getView<ImageView>(R.id.img_goods_icon))
        holder.setText(R.id.tv_goods_name, item.shop_name)
        holder.setText(R.id.tvDistance, item.juli)
        holder.setText(R.id.tvStreetName, item.address_details)
    }
}
