/*
 * Binds each saved address to one list row: recipient name, mobile, city placed directly before
 * the street address with no separator, and a default-address marker.
 */
package com.elvonia.winhighly.ui.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonia.dami.R
import com.elvonia.winhighly.bean.AddressBean

class AddressManagerAdapter(layoutResId: Int, data: List<AddressBean>?) :
    BaseQuickAdapter<AddressBean, BaseViewHolder>(layoutResId, data as MutableList<AddressBean>?) {
    override fun convert(holder: BaseViewHolder, item: AddressBean) {
        holder.setText(R.id.tv_name, item?.post_user_name)
        holder.setText(R.id.tv_mobile, item?.post_mobile)
        holder.setText(R.id.tv_address,"${item?.address_city}${item?.address}")
        holder.setText(R.id.tv_name, item?.post_user_name)
        // The marker is selected only when is_default equals 1; any other value, including null,
        // leaves it unselected.
        holder.getView<TextView>(R.id.tv_select_default_address).isSelected = item?.is_default == 1
    }
}
