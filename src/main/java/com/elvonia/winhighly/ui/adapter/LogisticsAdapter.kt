/*
 * Draws a logistics tracking timeline with one node per event, showing status name, detail text
 * and time. The node's icon and connector line depend on types. Type "3" gets a checkbox icon, and
 * "1" gets an end icon with the connector hidden. Any other value gets a small grey dot 6 dp high.
 */
package com.elvonia.winhighly.ui.adapter

import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonia.winhighly.R
import com.elvonia.winhighly.bean.LogisticsDetailsBean

class LogisticsAdapter(layoutResId: Int, data: List<LogisticsDetailsBean.ListDTO>?) : BaseQuickAdapter<LogisticsDetailsBean.ListDTO, BaseViewHolder>(layoutResId, data as MutableList<LogisticsDetailsBean.ListDTO>?) {

    override fun convert(helper: BaseViewHolder, itemBean: LogisticsDetailsBean.ListDTO) {
        val imgIcon = helper.getView<ImageView>(R.id.img_icon)
        val viewLine = helper.getView<View>(R.id.view_line)
        // The first binding stores the icon's layout height in its tag so later bindings can
        // restore it. Without this, a recycled view that was shrunk to a dot would keep the 6 dp
        // height.
        if (imgIcon.tag == null) imgIcon.tag = imgIcon.layoutParams.height
        imgIcon.layoutParams = imgIcon.layoutParams.apply { height = imgIcon.tag as Int }
        // Reset before the type check because only type "1" hides the line, and recycled rows
        // would otherwise keep it hidden.
        viewLine.visibility = View.VISIBLE
        helper.setText(R.id.tv_status, itemBean?.names)
        helper.setText(R.id.tv_content, itemBean?.context)
        helper.setText(R.id.tv_time, itemBean?.time)
        when {
            itemBean?.types == "3" -> {
                imgIcon.setImageResource(R.drawable.ic_checkbox_true)
            }
            itemBean?.types == "1" -> {
                imgIcon.setImageResource(R.drawable.ic_logistics_end)
                viewLine.visibility = View.GONE
            }
            else -> {
                imgIcon.setImageResource(R.drawable.shape_circle_d9d9d9)
                val margin = imgIcon.layoutParams
                margin.height = ConvertUtils.dp2px(6f)
                imgIcon.layoutParams = margin
            }
        }
    }
}
