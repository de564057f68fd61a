/*
 * Binds each ProductListBean.ListBean to a row: it loads show_img into the icon, shows
 * goods_title, and shows create_time after a submission-date label.
 */
package com.elvonia.winhighly.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonia.winhighly.R
import com.elvonia.winhighly.bean.ProductListBean

class ProductListAdapter(layoutResId: Int, data: MutableList<ProductListBean.ListBean>? = null) :
    BaseQuickAdapter<ProductListBean.ListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, bean: ProductListBean.ListBean) {
        val img = helper.getView<ImageView>(R.id.img_icon)
        // Glide is tied to the adapter's context. Each bind starts a new load into the recycled
        // ImageView for this row's item.
        Glide.with(context).
            load(bean.show_img).
            into(img)

        helper.setText(com.elvonia.dami.R.id.tv_title,bean.goods_title)
        helper.setText(R.id.tv_time,"提交日期:"+bean.create_time)

    }
}
