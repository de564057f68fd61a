/*
 * Shows the shopping cart: it fetches the cart from the server, fills one list with valid goods
 * grouped by shop and another with invalid goods, and turns the user's shop, goods and SKU
 * selections into a total price and a comma-joined key string. Each server change (new count, SKU
 * swap, delete, clear) ends by calling getCartInfo again, which redraws the screen through
 * showDetail. Two bottom bars are inflated once and swapped inside frame_bottom by onRightClick,
 * and the "cartType" preference follows the active bar. indexKeyBuilder is shared state:
 * calculateSumPrice rebuilds it, and the delete and pay buttons read it, so selection changes must
 * reach calculateSumPrice before those buttons act.
 */
package com.elvonia.winhighly.ui.activity

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.hjq.shape.view.ShapeButton
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.action.StatusAction
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.CartInfoBean
import com.elvonia.winhighly.bean.SkuBean
import com.elvonia.winhighly.http.api.AddCartApi
import com.elvonia.winhighly.http.api.ClearCartInvalidGoodsApi
import com.elvonia.winhighly.http.api.DelCartGoodsApi
import com.elvonia.winhighly.http.api.GetCartInfoApi
import com.elvonia.winhighly.http.api.ReplaceCartSkuApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.ui.adapter.CartGoodsAdapter
import com.elvonia.winhighly.ui.adapter.CartInvalidGoodsAdapter
import com.elvonia.winhighly.ui.dialog.DaMiMessageDialog
import com.elvonia.winhighly.ui.dialog.GoodsDetailBuyDialog
import com.elvonia.winhighly.ui.dialog.TipsDialog
import com.elvonia.winhighly.utils.BigDecimalUtils
import com.elvonia.winhighly.widget.StatusLayout

/**
 * Acts as click handler for the bottom bars, as child-click listener for shop rows, and as
 * CartGoodsAdapter.OnListener for checkbox, SKU and count events raised inside rows.
 */
class CartActivity : AppActivity(), StatusAction, OnItemChildClickListener, CartGoodsAdapter.OnListener {

    /**
     * Built on first use in initView. Clicks on the shop name area and shop checkbox go to
     * onItemChildClick. onDestroy clears the listener set here.
     */
    private val cartGoodsAdapter by lazy {
        CartGoodsAdapter(R.layout.adapter_cart_goods, java.util.ArrayList()).apply {
            addChildClickViewIds(R.id.ll_shop_detail, R.id.img_shop_select_all)
            setOnItemChildClickListener(this@CartActivity)
            setListener(this@CartActivity)
        }
    }

    private val cartInvalidGoodsAdapter by lazy {
        CartInvalidGoodsAdapter(R.layout.adapter_cart_invalid_goods, java.util.ArrayList())
    }


    private lateinit var bottomPay: View
    private lateinit var bottomDel: View


    private lateinit var imgSelectAllDel: ImageView
    private lateinit var tvSelectAllDel: TextView
    private lateinit var btnSelectDelete: ShapeButton

    private lateinit var tvPayStatus: TextView
    private lateinit var tvFreightStatus: TextView
    private lateinit var tvMiLiCount: TextView
    private lateinit var btnConfirmPay: ShapeButton

    /**
     * Selected SKU index keys joined by commas with no trailing comma. When it is empty, nothing
     * is selected, and the delete and pay buttons do nothing.
     */
    private val indexKeyBuilder = StringBuilder("")

    override fun initView() {

        // Loading stays up until showDetail picks the complete or empty state, or a failed fetch
        // shows the retry view.
        showLoading()

        // The screen starts in pay mode, so the flag is false here to match the pay bar added at
        // the end of this method.
        SPUtils.getInstance().put("cartType", false)

        // Change animations are off so that the frequent notifyDataSetChanged calls after checkbox
        // toggles redraw rows without a cross-fade.
        findViewById<RecyclerView>(R.id.recy_goods).apply {
            layoutManager = LinearLayoutManager(this@CartActivity)
            (itemAnimator as androidx.recyclerview.widget.DefaultItemAnimator).supportsChangeAnimations =
                false
            adapter = cartGoodsAdapter
        }

        findViewById<RecyclerView>(R.id.recy_goods_invalid).apply {
            layoutManager = LinearLayoutManager(this@CartActivity)
            adapter = cartInvalidGoodsAdapter
        }
        // Both bars are inflated without a parent. Only one is attached at a time, and the
        // detached one keeps its views, so the fields found below stay valid across switches.
        bottomPay =
            LayoutInflater.from(this).inflate(R.layout.item_confirm_pay_bottom, null, false)
        bottomDel = LayoutInflater.from(this).inflate(R.layout.item_cart_del_bottom, null, false)

        // These assign the lateinit fields that initData passes to setOnClickListener, so they
        // must run first.
        findBottomPayView(bottomPay)
        findBottomDelView(bottomDel)
        val frameBottom = findViewById<FrameLayout>(R.id.frame_bottom)
        frameBottom.addView(bottomPay)
    }

    override fun initData() {
        setOnClickListener(
            imgSelectAllDel,
            tvSelectAllDel,
            btnSelectDelete,
            btnConfirmPay,
            findViewById<LinearLayout>(R.id.ll_select_all),
            findViewById<TextView>(R.id.tv_clear_invalid_goods)
        )
        // 获取购物车信息
        getCartInfo()
    }

    override fun onClick(view: View) {
        super.onClick(view)

        // Matches by view identity; findViewById returns the same instances that were registered
        // in initData.
        when (view) {
            // The manage bar's image and text both flip its select-all state, then push it to
            // every shop and goods item.
            imgSelectAllDel, tvSelectAllDel -> {
                imgSelectAllDel.isSelected = !imgSelectAllDel.isSelected
                selectAllStatus(imgSelectAllDel.isSelected)
            }
            btnSelectDelete -> {
                // 标记对象为空
                if (indexKeyBuilder.isEmpty()) return
                showDelGoodsDialog()
            }
            btnConfirmPay -> {
                // 标记对象为空 去确认订单页面
                if (indexKeyBuilder.isEmpty()) return
                ConfirmOrderActivity.start(this, indexKeyBuilder.toString(), 0, 0)
            }
            // The pay-mode select-all row flips img_select_all and applies the new state the same
            // way.
            findViewById<LinearLayout>(R.id.ll_select_all) -> {
                findViewById<ImageView>(R.id.img_select_all).isSelected =
                    !findViewById<ImageView>(R.id.img_select_all).isSelected
                selectAllStatus(findViewById<ImageView>(R.id.img_select_all).isSelected)
            }
            // Sends type 0; the delete dialog sends type 1 when manage-mode select-all is on.
            findViewById<TextView>(R.id.tv_clear_invalid_goods) -> clearCartInvalidGoods(0)
        }
    }


    /**
     * 获取购物车信息
     */
    fun getCartInfo() {
        // The callback is bound to this activity. On success with null result or data nothing is
        // drawn, so the first load keeps showing loading.
        EasyHttp.post(this)
            .api(GetCartInfoApi())
            .request(object : HttpCallback<HttpData<CartInfoBean>>(this) {
                override fun onSucceed(result: HttpData<CartInfoBean>?) {
                    result?.data?.also {
                        showDetail(it)
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    // The retry action simply repeats the same request.
                    showError {
                        getCartInfo()
                    }
                }
            })
    }

    /**
     * 展示购物车信息
     */
    fun showDetail(cartBean: CartInfoBean) {

        // The empty view shows only when both valid and invalid lists are empty; otherwise the
        // content is shown.
        if ((cartBean.results as List<CartInfoBean.ResultsDTO>).isEmpty() && cartBean.invalid_list.isEmpty()) {
            showLayout(
                R.drawable.img_no_data,
                R.string.status_layout_no_data,
                R.string.status_layout_go,
                null
            )
        } else {
            showComplete()
        }

        // The adapters are filled even in the empty case, so old rows are replaced. The total and
        // indexKeyBuilder are not recomputed here.
        cartGoodsAdapter.setList(cartBean.results)
        cartInvalidGoodsAdapter.setList(cartBean.invalid_list)
        findViewById<TextView>(R.id.tv_invalid_goods_count).text =
            "失效宝贝 (${cartBean.invalid_list.size}件)"
    }


    /**
     * 显示选择商品规格对话框
     */
    private fun showGoodsSkuDialog(
        position: Int, parentPosition: Int,
        childItemBean: CartInfoBean.ResultsDTO.GoodsListDTO
    ) {
        // The dialog lists this goods item's SKUs; onConfirm receives the one the user picked.
        GoodsDetailBuyDialog.Builder(this)
            .setData(childItemBean.sku_list)
            .setType(3)
            ?.setListener(object : GoodsDetailBuyDialog.OnListener {
                override fun onConfirm(dialog: com.elvonia.base.BaseDialog, skuBean: SkuBean) {
                    var sourceIndexKey = ""
                    var indexKey = ""
                    // Edits the goods item held by the adapter at parentPosition and position, not
                    // the passed childItemBean.
                    val parentBean = cartGoodsAdapter.getItem(parentPosition)
                    val sku_list =
                        parentBean.goods_list[position].sku_list
                    // The first pass remembers the previously selected key and clears every flag.
                    // The second pass marks the SKU equal to skuBean. With "a" selected and "b"
                    // picked, the call is replaceCartSku("a", "b"). If no SKU equals skuBean,
                    // indexKey stays empty and is sent as is.
                    sku_list.forEach {
                        if (it.is_select == 1) {
                            sourceIndexKey = it.index_key
                        }
                        it.is_select = 0
                    }
                    sku_list.forEach {
                        if (it == skuBean) {
                            it.is_select = 1
                            indexKey = it.index_key
                        }
                    }
                    // The local flags redraw at once; the refetch after the server call then
                    // replaces them with server data.
                    replaceCartSku(sourceIndexKey, indexKey)
                    cartGoodsAdapter.notifyDataSetChanged()
                    dialog.dismiss()
                }
            })
            ?.show()
    }

    /**
     * 计算全选
     */
    private fun notifySelectAll() {
        // A shop counts as selected only through its own isSelect flag.
        val list = cartGoodsAdapter.data as java.util.ArrayList<CartInfoBean.ResultsDTO>
        // Every shop must be selected. An empty list gives 0 == 0, so select-all shows as on.
        val isSelect = list.filter { it.isSelect }.count() == list.size

        findViewById<ImageView>(R.id.img_select_all).isSelected = isSelect
        // Both bars' select-all images are kept in step so that switching modes shows the same
        // state.
        imgSelectAllDel.isSelected = isSelect

        calculateSumPrice(list)
    }

    private fun calculateSumPrice(bean: java.util.ArrayList<CartInfoBean.ResultsDTO>) {

        // Rebuilt from scratch on each call, so keys from earlier selections never linger.
        indexKeyBuilder.clear()
        var sumPrice = "0.00"
        var sumCount = 0
        bean.forEach {
            // Only SKUs with is_select == 1 under goods with isSelect set are counted. Shop and
            // goods checkboxes decide what is included, and the chosen SKU decides the price. Two
            // SKUs (number 2, price 10.5) and (number 1, price 3) give sumPrice "24.00", sumCount 2
            // and keys "a,b,". sumCount counts SKU lines, not quantities.
            it.goods_list.filter { child -> child.isSelect }.forEach { child ->
                child.sku_list.filter { sku -> sku.is_select == 1 }.forEach { sku ->
                    sumPrice = BigDecimalUtils.addnumber(sumPrice, BigDecimalUtils.munltiplynumber(sku.number.toString(), sku.price))
                    sumCount += 1
                    // 获取选中的商品的indexKey
                    indexKeyBuilder.append(sku.index_key).append(",")
                }
            }
        }
        // Removes the trailing comma: "a,b," becomes "a,b". An empty builder is left as is.
        if (indexKeyBuilder.isNotEmpty())
            indexKeyBuilder.delete(indexKeyBuilder.length - 1, indexKeyBuilder.length)
        tvMiLiCount.text = "¥$sumPrice"

        // Both bars show the same count, whichever one is attached.
        findViewById<TextView>(R.id.tv_select_all_goods_count).text = "全选($sumCount)"
        tvSelectAllDel.text = "全选($sumCount)"
    }


    /**
     * 添加购物车
     */
    private fun addCart(number: Int, indexKey: String) {
        // Sends the parsed count with type 0 for this key, then refetches so prices and totals
        // come from the server.
        EasyHttp.post(this)
            .api(
                AddCartApi()
                    .setIndex_key(indexKey)
                    .setNumber(number)
                    .setType(0)
            )
            .request(object : HttpCallback<HttpData<Any>>(this) {

                override fun onSucceed(result: HttpData<Any>?) {
                    getCartInfo()
                }
            })
    }

    /**
     * 切换购物车商品规格
     */
    private fun replaceCartSku(sourceIndexKey: String, indexKey: String) {
        // Asks the server to move the cart entry from the old SKU key to the new one, then
        // refetches.
        EasyHttp.post(this)
            .api(
                ReplaceCartSkuApi()
                    .setSource_index_key(sourceIndexKey)
                    .setIndex_key(indexKey)
            )
            .request(object : HttpCallback<HttpData<Any>>(this) {

                override fun onSucceed(result: HttpData<Any>?) {
                    getCartInfo()
                }
            })
    }

    /**
     * 删除购物车商品
     * @param indexKey 购物车商品id
     */
    private fun delCartGoods(indexKey: String) {
        // indexKey may hold several keys joined by commas, as built by calculateSumPrice.
        EasyHttp.post(this)
            .api(DelCartGoodsApi().setIndex_key(indexKey))
            .request(object : HttpCallback<HttpData<Any>>(this) {

                override fun onSucceed(result: HttpData<Any>?) {
                    // Shows a finished tip and refetches so deleted rows leave the list.
                    TipsDialog
                        .Builder(this@CartActivity).setIcon(R.drawable.tips_finish_ic)
                        .setMessage("删除成功").show()
                    getCartInfo()
                }
            })
    }

    /**
     * 清除购物车商品
     * @param type 清除类型
     */
    private fun clearCartInvalidGoods(type: Int) {
        // Shows the same tip and refetch as delCartGoods once the clear call succeeds.
        EasyHttp.post(this)
            .api(ClearCartInvalidGoodsApi().setType(type))
            .request(object : HttpCallback<HttpData<Any>>(this) {

                override fun onSucceed(result: HttpData<Any>?) {
                    TipsDialog
                        .Builder(this@CartActivity).setIcon(R.drawable.tips_finish_ic)
                        .setMessage("删除成功").show()
                    getCartInfo()
                }
            })
    }

    private fun findBottomDelView(bottomDel: View) {
        imgSelectAllDel = bottomDel.findViewById(R.id.img_select_all_del)
        tvSelectAllDel = bottomDel.findViewById(R.id.tv_select_all_del)
        btnSelectDelete = bottomDel.findViewById(R.id.btn_select_delete)
    }

    private fun findBottomPayView(bottomPay: View) {
        // These three ids come from com.elvonia.dami.R, while the button id comes from this app's
        // R.
        tvPayStatus = bottomPay.findViewById(com.elvonia.dami.R.id.tv_pay_status)
        tvFreightStatus = bottomPay.findViewById(com.elvonia.dami.R.id.tv_freight_status)
        tvMiLiCount = bottomPay.findViewById(com.elvonia.dami.R.id.tv_mili_count)
        btnConfirmPay = bottomPay.findViewById(R.id.btn_confirm_pay)

        // Set once, so the freight text never changes with the selection.
        tvFreightStatus.text = "已免运费"
    }


    /**
     * 显示删除选中商品对话框
     */
    private fun showDelGoodsDialog() {
        // The "确认" text sits on the cancel button, so onCancel performs the delete and onConfirm
        // only closes the dialog. Outside taps do not dismiss it.
        DaMiMessageDialog.Builder(this)
            .setTitle("删除的商品可能会被被人抢走哦， 要删除吗？")
            .setCancelStyle()
            .setConfirmStyle()
            .setCancelText("确认")
            .setConfirmText("取消")
            .setCancelable(false)
            ?.setListener(object : DaMiMessageDialog.OnListener {
                override fun onCancel(dialog: com.elvonia.base.BaseDialog) {
                    // With manage-mode select-all on, the whole cart is cleared through type 1.
                    // Otherwise only the joined keys of the selected SKUs are deleted.
                    if (imgSelectAllDel.isSelected) {
                        clearCartInvalidGoods(1)
                    } else {
                        delCartGoods(indexKeyBuilder.toString())
                    }
                    dialog.dismiss()
                }

                override fun onConfirm(dialog: com.elvonia.base.BaseDialog) {
                    dialog.dismiss()
                }
            })?.show()
    }

    /**
     * 选择全部店铺
     */
    private fun selectAllStatus(isSelect: Boolean) {
        // Sets shop and goods flags only. SKU is_select is untouched, so the total counts only
        // SKUs that are already chosen.
        val list = cartGoodsAdapter.data as java.util.ArrayList<CartInfoBean.ResultsDTO>
        list.forEach {
            it.isSelect = isSelect
            it.goods_list.forEach { child ->
                child.isSelect = isSelect
            }
        }
        calculateSumPrice(list)
        // Redraws every row so that shop and goods checkboxes show the new state.
        cartGoodsAdapter.notifyDataSetChanged()
    }

    /**
     * Row checkbox changes from the adapter rerun the select-all check and the totals.
     */
    override fun onNotifyCheckbox() {
        notifySelectAll()
    }

    override fun onSelectGoodsSku(
        position: Int,
        parentPosition: Int,
        childItemBean: CartInfoBean.ResultsDTO.GoodsListDTO
    ) {
        // first throws if no SKU has is_select == 1. The chosen SKU is marked isSelect before the
        // dialog opens.
        childItemBean.sku_list.first { it.is_select == 1 }.apply {
            this.isSelect = true
        }
        showGoodsSkuDialog(position, parentPosition, childItemBean)
    }

    override fun onCountChange(count: String, indexKey: String) {
        // An empty count is ignored, and so is one that is no int (an "x" count, too many digits).
        if (TextUtils.isEmpty(count)) return
        addCart(count.toIntOrNull() ?: return, indexKey)
    }

    /**
     * Switches modes based on the current right title: "管理" enters manage mode and the title
     * becomes "完成", and any other title returns to pay mode.
     */
    override fun onRightClick(view: View) {
        val frameBottom = findViewById<FrameLayout>(R.id.frame_bottom)
        frameBottom.removeAllViews()
        if (rightTitle == "管理") {
            frameBottom.addView(bottomDel)

            // Manage mode hides the pay-mode select-all row and the whole invalid-goods section.
            findViewById<LinearLayout>(R.id.ll_select_all).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_invalid_layout).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recy_goods_invalid).visibility = View.GONE
            SPUtils.getInstance().put("cartType", true)
            setRightTitle("完成")
        } else {
            frameBottom.addView(bottomPay)
            findViewById<LinearLayout>(R.id.ll_select_all).visibility = View.VISIBLE

            findViewById<LinearLayout>(R.id.ll_invalid_layout).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recy_goods_invalid).visibility = View.VISIBLE
            SPUtils.getInstance().put("cartType", false)
            setRightTitle("管理")
        }
        // Recomputes the select-all images and totals for the newly attached bar, then redraws
        // rows after the cartType change.
        notifySelectAll()
        cartGoodsAdapter.notifyDataSetChanged()
    }

    override fun getLayoutId() = R.layout.activity_cart

    override fun getStatusLayout(): StatusLayout =
        findViewById(R.id.status_layout)


    /**
     * Detaches both bars and drops the adapter's reference to this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        val frameBottom = findViewById<FrameLayout>(R.id.frame_bottom)
        frameBottom.removeAllViews()
        cartGoodsAdapter.setListener(null)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // ll_shop_detail opens the shop page. The only other registered child view, the shop
        // checkbox, flips the shop and copies its state to all its goods.
        val item = adapter.getItem(position) as CartInfoBean.ResultsDTO
        if (view.id == R.id.ll_shop_detail) {
            BaseDetailActivity.start(this, item.shop_id.toString(), item.shop_name)
        } else {
            item.isSelect = !item.isSelect
            item.goods_list.forEach {
                it.isSelect = item.isSelect
            }
            notifySelectAll()
            adapter.notifyDataSetChanged()
        }
    }
}
