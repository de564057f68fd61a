/*
 * Builds a bottom-anchored, non-cancelable sheet where the user picks one SKU and a quantity.
 * setData fills the list and shows the selected SKU's image, price and count. A tap on a SKU title
 * goes to onItemChildClick, which moves the selection and refreshes the image and price. A confirm
 * tap writes the counter's quantity into the selected SKU and calls onConfirm only if the stock
 * covers it. The isSelect flag on each SkuBean is the only selection state, and the builder and
 * SkuAdapter share it.
 */
package com.elvonia.winhighly.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.shape.view.ShapeTextView
import com.hjq.toast.ToastUtils
import com.elvonia.base.BaseDialog
import com.elvonia.winhighly.R
import com.elvonia.winhighly.bean.SkuBean
import com.elvonia.winhighly.http.glide.GlideUtils
import com.elvonia.winhighly.widget.FlowLayoutManager
import com.elvonia.winhighly.widget.GoodsBuyCounterView

class GoodsDetailBuyDialog {
    class Builder(context: Context?)
        : BaseDialog.Builder<Builder>(context),OnItemChildClickListener {

        var mListener: OnListener? = null
        var tvConfirmTitle: TextView
        var recySku:RecyclerView
        var imgSkuIcon:ImageView
        var tvSkuPrice:TextView
        var tvCountTitle:TextView
        var counterView:GoodsBuyCounterView
        var adapter:SkuAdapter

        init {
            setContentView(R.layout.dialog_goods_detail_buy)
            setAnimStyle(BaseDialog.ANIM_BOTTOM)
            setGravity(Gravity.BOTTOM)
            // Because outside taps and back presses don't close the sheet, closing goes through
            // img_close and the listener's onCancel.
            setCancelable(false)
            tvConfirmTitle = findViewById(R.id.tv_confirm_title)
            recySku = findViewById(R.id.recy_sku)
            imgSkuIcon = findViewById(R.id.img_sku_icon)
            tvSkuPrice = findViewById(R.id.tv_sku_price)
            tvCountTitle = findViewById(R.id.tv_count_title)
            counterView = findViewById(R.id.counter_view)

            setOnClickListener(R.id.tv_confirm,R.id.img_close)
            recySku.layoutManager = FlowLayoutManager()
            adapter = SkuAdapter(R.layout.adapter_goods_detail_sku, mutableListOf())
            // Only taps on tv_sku_title inside a row reach onItemChildClick.
            adapter.addChildClickViewIds(R.id.tv_sku_title)
            recySku.adapter = adapter
            adapter.setOnItemChildClickListener(this)


        }

        override fun onClick(v: View?) {
            super.onClick(v)
            when(v?.id){
                R.id.tv_confirm -> {
                    // If several items are flagged, only the first selected one is confirmed. With
                    // none selected, the tap does nothing.
                    val datas = adapter.data
                    val selects = arrayListOf<SkuBean>()
                    datas.forEach {
                        if (it.isSelect){
                            selects.add(it)
                        }
                    }

                    val skuBean = selects.firstOrNull() ?: return
                    val count = counterView.count
                    // The quantity is written into the bean before the stock check, so it stays
                    // even when confirm is refused. A count too long for an int exceeds any stock.
                    skuBean.number = count.toIntOrNull() ?: Int.MAX_VALUE
                    // Example: good_num 5 with count 3 calls onConfirm. Count 7, or good_num 0
                    // with any count, shows the out-of-stock toast and the sheet stays open.
                    if (skuBean.good_num > 0){
                        if (skuBean.good_num>=skuBean.number){
                            if (mListener != null) {
                                mListener!!.onConfirm(getDialog(), skuBean)
                            }
                        }else{
                            ToastUtils.show("库存不足")
                        }
                    }else{
                        ToastUtils.show("库存不足")
                    }

                }
                R.id.img_close -> {
                    if (mListener != null) {
                        mListener!!.onCancel(getDialog())
                    }
                }

            }
        }

        fun setListener(listener: OnListener): Builder {
            mListener = listener
            return this
        }

        fun setType(type:Int):Builder{
            // Only the header text depends on type: 1 shows add to cart, 2 shows buy now, and any
            // other value shows confirm. Confirm handling is the same for every type.
            tvConfirmTitle.text = when(type){
                1->"加入购物车"
                2->"立即购买"
                else -> "确定"
            }
            return this
        }

        fun setData(skuList:List<SkuBean>):Builder{
            // An empty list changes nothing and keeps the previous rows and header.
            if (skuList.isNotEmpty()){
                val selects = arrayListOf<SkuBean>()
                skuList.forEach {
                    if (it.isSelect){
                        selects.add(it)
                    }
                }
                if (selects.isEmpty()){
                    // The flag is set on the caller's own bean, so a later setData with the same
                    // list takes the other branch.
                    skuList[0].isSelect = true
                    //默认第一个
                    GlideUtils.loadUrlImage(context, skuList[0].sku_img, imgSkuIcon)
                    tvSkuPrice.text = skuList[0].price
                    counterView.count = skuList[0].number.toString()
                }else{
                    //之前选过
                    GlideUtils.loadUrlImage(context, selects[0].sku_img, imgSkuIcon)
                    tvSkuPrice.text = selects[0].price
                    // An aid of 0 hides the quantity counter and its title. This branch is the
                    // only one that sets their visibility.
                    counterView.visibility = if (selects[0].aid == 0) View.GONE else View.VISIBLE
                    tvCountTitle.visibility = if (selects[0].aid == 0) View.GONE else View.VISIBLE
                    counterView.count = selects[0].number.toString()
                }

                adapter.setList(skuList)
            }

            return this
        }


        override fun onItemChildClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            // The cast holds because this listener is only registered on the SkuAdapter created in
            // init.
            val data = adapter.data as MutableList<SkuBean>
            // Clearing every flag before setting one leaves exactly one SKU selected.
            data.forEach { it.isSelect = false }


            data[position].isSelect = true

            GlideUtils.loadUrlImage(context, data[position].sku_img, imgSkuIcon)
            // The counter value and its visibility stay as they were; only the image and price
            // follow the new SKU.
            tvSkuPrice.text = data[position].price

            // Redraws every row, so the old selection loses its outline and the new one gains it.
            adapter.notifyDataSetChanged()

        }


    }

    interface OnListener{
        fun onConfirm(dialog: BaseDialog, skuBean: SkuBean)
        fun onCancel(dialog: BaseDialog){
            dialog.dismiss()
        }
    }

    class SkuAdapter(layoutResId: Int, data: MutableList<SkuBean>)
        : BaseQuickAdapter<SkuBean,BaseViewHolder>(layoutResId,data){
        override fun convert(holder: BaseViewHolder, item: SkuBean) {
            holder.setText(R.id.tv_sku_title,item.title)
            val tvSkuTitle = holder.getView<ShapeTextView>(R.id.tv_sku_title)

            // The selected item gets a black outline, the others none.
            if (item.isSelect){
                tvSkuTitle.shapeDrawableBuilder
                    .setStrokeColor(Color.BLACK)
                    .setStrokeWidth(ConvertUtils.dp2px(1f))
                    .setSolidColor(Color.WHITE)
                    .setShape(GradientDrawable.RECTANGLE)
                    .intoBackground()
            } else {
                // Rows are recycled, so an unselected row must clear an outline left by a selected
                // item. Only the stroke width is reset here.
                tvSkuTitle.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
            }

        }
    }
}
