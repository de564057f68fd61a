package com.elvonia.winhighly.ui.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonia.winhighly.R
import com.elvonia.winhighly.bean.CartInfoBean

/**
 * The shop-grouped cart: one row per shop (its select-all box and name), with that shop's goods in
 * a nested CartGoodsItemAdapter. Ticking a goods line or tapping its SKU is reported to the
 * listener, which recomputes the totals or opens the SKU dialog.
 */
class CartGoodsAdapter(layoutResId: Int, data: MutableList<CartInfoBean.ResultsDTO>) :
    BaseQuickAdapter<CartInfoBean.ResultsDTO, BaseViewHolder>(layoutResId, data) {

    private var mListener: OnListener? = null

    override fun convert(holder: BaseViewHolder, item: CartInfoBean.ResultsDTO) {
        holder.setText(com.elvonia.dami.R.id.tv_shop_name, item.shop_name)
        holder.getView<ImageView>(R.id.img_shop_select_all).isSelected = item.isSelect

        val recyclerView = holder.getView<RecyclerView>(R.id.recycler_view)
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(context)
        }
        val goodsList = item.goods_list
        val itemAdapter = CartGoodsItemAdapter(R.layout.item_cart_goods_item, goodsList.toMutableList())
        itemAdapter.setListener(object : CartGoodsItemAdapter.OnListener {
            override fun onCountChange(count: String, indexKey: String) {
                mListener?.onCountChange(count, indexKey)
            }
        })
        itemAdapter.addChildClickViewIds(R.id.img_shop_select, R.id.tv_goods_sku)
        itemAdapter.setOnItemChildClickListener { _, view, position ->
            val parentPosition = getItemPosition(item)
            val child = goodsList[position]
            when (view.id) {
                R.id.img_shop_select -> {
                    // A shop is ticked exactly when all of its goods are.
                    child.isSelect = !child.isSelect
                    item.isSelect = goodsList.all { it.isSelect }
                    mListener?.onNotifyCheckbox()
                    notifyItemChanged(parentPosition)
                }
                R.id.tv_goods_sku -> mListener?.onSelectGoodsSku(position, parentPosition, child)
            }
        }
        recyclerView.adapter = itemAdapter
    }

    /**
     * A reload of the cart (after a quantity, SKU or delete change) keeps the ticks of the lines
     * still there (same chosen SKU key), and reports them so the totals follow the new cart.
     */
    override fun setList(list: Collection<CartInfoBean.ResultsDTO>?) {
        val ticked = HashSet<String>()
        data.forEach { shop -> shop.goods_list.filter { it.isSelect }.forEach { ticked.add(chosenKey(it)) } }
        list?.forEach { shop ->
            shop.goods_list.forEach { it.isSelect = chosenKey(it) in ticked }
            shop.isSelect = shop.goods_list.isNotEmpty() && shop.goods_list.all { it.isSelect }
        }
        super.setList(list)
        mListener?.onNotifyCheckbox()
    }

    private fun chosenKey(goods: CartInfoBean.ResultsDTO.GoodsListDTO): String =
        goods.sku_list.firstOrNull { it.is_select == 1 }?.index_key ?: ""

    /**
     * CartActivity clears it with null in onDestroy.
     */
    fun setListener(onListener: OnListener?) {
        mListener = onListener
    }

    interface OnListener {
        /** A goods line was ticked or unticked. */
        fun onNotifyCheckbox()

        /** The SKU of goods [position] in shop row [parentPosition] was tapped. */
        fun onSelectGoodsSku(position: Int, parentPosition: Int, childItemBean: CartInfoBean.ResultsDTO.GoodsListDTO)

        /** The counter of the line whose selected SKU has [indexKey] changed to [count]. */
        fun onCountChange(count: String, indexKey: String)
    }
}
