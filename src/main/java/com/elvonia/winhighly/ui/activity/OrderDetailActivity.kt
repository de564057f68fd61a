/*
 * Shows one order's details. It reads an order type and id from the launching Intent and asks the
 * base order activity to fetch that order. On success it fills the address, price, time and shop
 * fields, loads the goods into the adapter and shows the button group for the order's status; on
 * failure it shows an error state whose retry fetches again. Buttons lead to cancel dialogs,
 * logistics, receipt confirmation, buying again, payment, copying the order number and the shop
 * page. A confirmed receipt or a successful payment refetches, so the screen is redrawn from fresh
 * data.
 */
package com.elvonia.winhighly.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ClipboardUtils
import com.elvonia.base.BaseDialog
import com.elvonia.winhighly.R
import com.elvonia.winhighly.action.StatusAction
import com.elvonia.winhighly.bean.ConfirmOrderBean
import com.elvonia.winhighly.bean.OrderInfoBean
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.ui.adapter.OrderDetailGoodsAdapter
import com.elvonia.winhighly.ui.dialog.DaMiMessageDialog
import com.elvonia.winhighly.ui.dialog.SelectPayTypeDialog
import com.elvonia.winhighly.ui.fragment.NewHomeFragment
import com.elvonia.winhighly.widget.StatusLayout
import kotlinx.android.synthetic.main.activity_order_detail.*

class OrderDetailActivity : BaseOrderActivity(),StatusAction {
    companion object {
        /**
         * Stores the extras under the keys "type" and "id", which initView reads back; with a null
         * context the safe call starts nothing.
         */
        fun start(context: Context?, type: Int, id: String) {
            val starter = Intent(context, OrderDetailActivity::class.java)
            starter.putExtra("type", type)
            starter.putExtra("id", id)
            context?.startActivity(starter)
        }
    }

    var type = 0
    var orderId: String = ""
    lateinit var adapter: OrderDetailGoodsAdapter
    // Assigned in showDetail; the buy-again and confirm-pay branches of onClick and visibleBtn
    // read it, so it must not be read before the first successful load, or Kotlin throws for an
    // uninitialized lateinit.
    lateinit var data: OrderInfoBean
    // Kept from the last load for the shop-name click; stays 0 and "" until a load succeeds.
    private var mShopId = 0
    private var mShopName = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail
    }

    override fun initView() {

        type = getInt("type")
        orderId = getString("id")

        // The loading state stays until onOrderInfoSuccess calls showComplete or onOrderInfoFail
        // calls showError.
        showLoading()
        recycler_view.layoutManager = LinearLayoutManager(context)
        adapter = OrderDetailGoodsAdapter(R.layout.adapter_order_detail_goods, arrayListOf())
        recycler_view.adapter = adapter
        // Without this registration the child-click listener below would never fire for the status
        // label.
        adapter.addChildClickViewIds(R.id.tv_goods_status)
        adapter.setOnItemClickListener { adapter, view, i ->
            var data:OrderInfoBean.SkuListDTO = adapter.getItem(i) as OrderInfoBean.SkuListDTO
            GoodsDetailActivity.start(activity,data.gid.toString())
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val dto: OrderInfoBean.SkuListDTO = adapter.getItem(position) as OrderInfoBean.SkuListDTO

            // Only an item whose is_return is 0 starts a refund: this screen is finished and
            // ApplyForRefundActivity gets the whole item as the "goodsInfo" extra; other values do
            // nothing.
            if (dto.is_return == 0){
                finish()
                val intent:Intent = Intent(this, ApplyForRefundActivity::class.java)
                intent.putExtra("goodsInfo", dto)
                startActivity(intent)
            }
        }

        // Each id listed here is dispatched to onClick.
        setOnClickListener(
            R.id.btn_cancel_order,
            R.id.btn_continue_go,
            R.id.btn_view_logistics,
            R.id.btn_confirm_receipt,
            R.id.btn_view_logistics_big,
            R.id.btn_buy_again,
            R.id.btn_pending_payment_cancel_order,
            R.id.btn_confirm_pay,
            R.id.tv_copy_order,
            R.id.tv_shop_name,
        )

        super.initView()
    }

    override fun initData() {
        // The result comes back through onOrderInfoSuccess or onOrderInfoFail.
        getOrderInfo(orderId)
    }

    override fun onOrderInfoSuccess(result: HttpData<OrderInfoBean>?) {
        super.onOrderInfoSuccess(result)

        showComplete()

        // A null result or null data leaves the screen in its complete state with no fields
        // filled.
        result?.data?.let { showDetail(it) }
    }

    override fun onOrderInfoFail(e: Exception?) {
        super.onOrderInfoFail(e)

        showError {
            getOrderInfo(orderId)
        }
    }

    private fun showDetail(data: OrderInfoBean) {
        // Must come before visibleBtn, which reads this.data for the cancel_button flag.
        this.data = data

        val top_msg = data.top_msg
        tv_order_status_pay_type.text = top_msg.title

        // For status 1, top_msg.msg is treated as a minute count and wrapped in an HTML sentence
        // with the number coloured, e.g. msg "15" becomes a request to pay within 15 minutes;
        // other statuses show msg unchanged.
        if (data.status == 1) {
            tv_order_status_pay_intro.text =
                Html.fromHtml("请在<font color='#6099DA'>${top_msg.msg}分钟</font>内完成支付")
        } else {
            tv_order_status_pay_intro.text = top_msg.msg
        }

        // Values are joined with no separator between them.
        tv_post_name_and_mobile.text = data.post_user_name + data.post_mobile
        tv_post_address.text = data.post_address_city + data.post_address
        tv_order_price.text = "¥" + data.sum_price
        tv_goods_sum_price.text = "¥" + data.sum_order_price
        tv_post_price.text = "¥" + data.post_price
        tv_payment_mobile.text = data.mobile
        tv_payment_type.text = data.pay_type
        tv_copy_order.text = data.order_list
        tv_create_time.text = data.create_time
        // The whole row is hidden through the parent LinearLayout; both branches set visibility
        // because showDetail runs again on every refetch and must undo an earlier state.
        if (data.pay_time.isEmpty()){
            tv_pay_time.parent.let {
                (it as LinearLayout).visibility = View.GONE
            }
        }else{
            tv_pay_time.parent.let {
                (it as LinearLayout).visibility = View.VISIBLE
            }
            tv_pay_time.text = data.pay_time
        }

        adapter.setNewInstance(data.sku_list)

        visibleBtn(data.status)

        tv_pay_status.text = data.pay_type
        tv_freight_status.visibility = View.GONE

        // Shows the same sum_order_price as tv_goods_sum_price.
        tv_mili_count.text = "¥" + data.sum_order_price

        tv_shop_name.text = data.shop_name
        mShopName = data.shop_name
        mShopId = data.shop_id
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.btn_cancel_order -> {

                // cancelOrder runs only from onConfirm; the dialog cannot be dismissed without
                // choosing a button.
                DaMiMessageDialog.Builder(this).setTitle("你是否确认取消订单？若商品已出库， 则无法取消哦").setCancelable(false)
                    ?.setListener(object : DaMiMessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog) {
                            cancelOrder(orderId)
                            dialog.dismiss()
                        }

                        override fun onCancel(dialog: BaseDialog) {
                            dialog.dismiss()
                        }

                    })?.show()

            }

            R.id.btn_continue_go -> {
                HomeActivity.start(this, NewHomeFragment::class.java)
            }

            R.id.btn_view_logistics -> {
                LogisticsActivity.start(this, orderId)
            }

            R.id.btn_confirm_receipt -> {
                confirmReceipt(orderId)
            }

            R.id.btn_view_logistics_big -> {
                LogisticsActivity.start(this, orderId)
            }

            R.id.btn_buy_again -> {
                // Uses order_id from the loaded order rather than the orderId extra, with type 2.
                ConfirmOrderActivity.start(activity, type = 2, orderId = data.order_id.toString())
            }

            R.id.btn_pending_payment_cancel_order -> {

                DaMiMessageDialog.Builder(this).setTitle("你是否确认取消订单？若商品已出库， 则无法取消哦").setCancelable(false)
                    ?.setListener(object : DaMiMessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog) {
                            cancelOrder(orderId)
                            dialog.dismiss()
                        }

                        override fun onCancel(dialog: BaseDialog) {
                            dialog.dismiss()
                        }

                    })?.show()

            }

            R.id.btn_confirm_pay -> {
                // The payment dialog opens only when order_list is non-empty; the chosen payId
                // goes to confirmPay together with order_list and sum_order_price, and success
                // returns through onPaySuccess.
                if (data.order_list.isNotEmpty()) {
                    SelectPayTypeDialog.Builder(activity)
                        .setPayMoney(data.sum_order_price).setListener(
                            object : SelectPayTypeDialog.OnListener {
                                override fun onSelected(payId: Int) {
                                    confirmPay(
                                        data.order_list,
                                        data.sum_order_price,
                                        payId
                                    )
                                }

                            }
                        ).show()
                }
            }

            R.id.tv_copy_order -> {
                // Copies the displayed text, which showDetail set to order_list.
                ClipboardUtils.copyText(tv_copy_order.text.toString())
                toast("复制成功")
            }

            R.id.tv_shop_name -> {
                BaseDetailActivity.start(activity,mShopId.toString(),mShopName)
            }
        }
    }

    // Refetching redraws the status text and buttons for the new order state.
    override fun onConfirmReceiptSuccess(result: HttpData<Any>?) {
        super.onConfirmReceiptSuccess(result)

        getOrderInfo(orderId)
    }

    // Reloads without calling super, so the screen reflects the paid order.
    override fun onPaySuccess(payType: Int, data: ConfirmOrderBean?) {
        getOrderInfo(orderId)
    }

    // Hides every button group first, then shows only the one for status: 1 shows the
    // pending-payment layout and shows its cancel button only when cancel_button is 1; 2 shows the
    // paid layout; 3 shows the shipped layout; 4 shows the large logistics button; any other
    // status leaves all hidden. For example, status 3 leaves ll_shipped_btn_layout as the only
    // visible group.
    private fun visibleBtn(status: Int) {
        btn_buy_again.visibility = View.GONE
        btn_view_logistics_big.visibility = View.GONE
        ll_shipped_btn_layout.visibility = View.GONE
        ll_paid_btn_layout.visibility = View.GONE
        btn_buy_again.visibility = View.GONE
        btn_pending_payment_cancel_order.visibility = View.GONE
        ll_pending_payment_cancel_order.visibility = View.GONE
        when (status) {
            1 -> {
                if (data.cancel_button==1){
                    btn_pending_payment_cancel_order.visibility = View.VISIBLE
                }else{
                    btn_pending_payment_cancel_order.visibility = View.GONE
                }
                ll_pending_payment_cancel_order.visibility = View.VISIBLE
            }

            2 -> {
                ll_paid_btn_layout.visibility = View.VISIBLE
            }

            3 -> {
                ll_shipped_btn_layout.visibility = View.VISIBLE
            }

            4 -> {
                btn_view_logistics_big.visibility = View.VISIBLE
            }
        }
    }

    override fun getStatusLayout(): StatusLayout {
        return status_layout
    }
}
