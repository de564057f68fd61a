/*
 * Runs an order confirmation screen. It reads the order parameters from the launching intent and
 * asks the server for an order preview. From the reply it fills in the address block, the item
 * list, the payment choices and the total. The user can switch to another address, which triggers
 * a delivery check for the order's shops, and can pick a payment method, which is kept in payType.
 * The first press of the confirm button creates the order and stores the returned order list, and
 * later presses reuse that list so the order is not created twice. Type 3 is the exchange flow: it
 * sends an exchange code and finishes after creation instead of paying.
 */
package com.elvonia.winhighly.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonia.base.BaseActivity
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.action.StatusAction
import com.elvonia.winhighly.bean.AddressBean
import com.elvonia.winhighly.bean.ConfirmOrderBean
import com.elvonia.winhighly.bean.FreightBean
import com.elvonia.winhighly.http.api.ConfirmOrderApi
import com.elvonia.winhighly.http.api.CreateOrderApi
import com.elvonia.winhighly.http.api.GetLogisticsInfoByAddressApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.ui.adapter.ConfirmOrderAdapter
import com.elvonia.winhighly.utils.LiveDataBus
import com.elvonia.winhighly.widget.StatusLayout
import kotlinx.android.synthetic.main.activity_confirm_order.*

class ConfirmOrderActivity : BaseOrderActivity(), StatusAction {

    companion object {
        /**
         * Stores each argument under the extra key that initView reads back, so a key renamed here
         * must also be renamed there.
         */
        fun start(
            context: Context?,
            indexKey: String = "",
            number: Int = 0,
            type: Int,
            orderId: String = "",
            exchangeCode: String = "",
            addressBean: AddressBean? = null,

            ) {
            val intent = Intent(context, ConfirmOrderActivity::class.java).apply {
                putExtra("index_key", indexKey)
                putExtra("number", number)
                putExtra("type", type)
                putExtra("order_id", orderId)
                putExtra("code", exchangeCode)
                putExtra("data", addressBean)
            }
            context?.startActivity(intent)
        }

    }

    private var indexKey = ""
    private var number = 0
    private var type = 0
    var orderId = ""
    var exchangeCode = ""
    // Stays empty until createOrder succeeds. Once it is non-empty, the confirm button calls
    // confirmPay directly and skips creating the order again.
    var orderList = ""
    // Assigned only in showDetail. getLogisticsInfoByAddress and the confirm button both read it,
    // so they throw if they run before the first successful confirmOrder reply.
    lateinit var orderBean: ConfirmOrderBean
    lateinit var adapter: BaseQuickAdapter<ConfirmOrderBean.ListDTO, BaseViewHolder>
    // createOrder refuses to send while this is empty and shows a tip instead.
    var addressId = ""
    // Payment code matching the rows in onClick and the icons in switchPayType: 1 is the wx row, 2
    // the ali row, 3 the mili row and 5 the yinlian row. It starts at 3.
    var payType = 3
    // When the caller passes an address, showDetail shows it in place of the address the server
    // returns.
    private var addressBean: AddressBean? = null

    override fun getLayoutId(): Int = R.layout.activity_confirm_order

    // The adapter must be attached here, before showDetail later calls setNewInstance on it.
    override fun initView() {
        indexKey = getString("index_key")
        number = getInt("number")
        type = getInt("type")
        orderId = getString("order_id")
        exchangeCode = getString("code")
        addressBean = getSerializable("data") as AddressBean?
        recy_goods.layoutManager = LinearLayoutManager(getActivity())
        adapter = ConfirmOrderAdapter(R.layout.adapter_confirm_order, mutableListOf())
        recy_goods.adapter = adapter
        super.initView()
    }

    override fun initData() {
        setOnClickListener(
            com.elvonia.dami.R.id.ll_no_address,
            com.elvonia.dami.R.id.ll_have_address,
            com.elvonia.dami.R.id.ll_pay_mili,
            com.elvonia.dami.R.id.ll_pay_wx,
            com.elvonia.dami.R.id.ll_pay_ali,
            R.id.btn_confirm_pay,com.elvonia.dami.R.id.ll_pay_yinlian
        )
        // The loading state stays up until confirmOrder's callback calls showComplete or
        // showError.
        showLoading()
        confirmOrder()
    }

    // Sends the exchange code only when type is 3, and sends an empty string otherwise. On
    // failure, the error view's retry action calls this method again.
    fun confirmOrder() {
        EasyHttp.post(this)
            .api(
                ConfirmOrderApi()
                    .setIndex_key(indexKey)
                    .setNumber(number.toString())
                    .setType(type)
                    .setOrder_id(orderId)
                    .setExchange_code(if (type == 3) exchangeCode else "")
            )
            .request(object : HttpCallback<HttpData<ConfirmOrderBean>>(this) {
                override fun onSucceed(result: HttpData<ConfirmOrderBean>?) {
                    showComplete()
                    result?.data?.let {
                        showDetail(it)
                    }
                }

                override fun onFail(e: Exception?) {
                    showTipsError(e?.message)
                    showError {
                        confirmOrder()
                    }
                }
            })

    }

    fun showDetail(data: ConfirmOrderBean) {
        orderBean = data
        val address = data.address
        // Address priority: the caller's addressBean comes first, then the server address if its
        // address_id is non-null, and otherwise the "no address" row.
        if (addressBean != null) {
            setAddressDetail( addressBean!!)
        } else {
            if (address.address_id == null) {
                ll_no_address.visibility = View.VISIBLE
                ll_have_address.visibility = View.GONE
            } else {
                setAddressDetail(address)
            }
        }
        var list = data.list
        adapter.setNewInstance(list)

        // This local shadows the field, which is why the assignments below use this.payType. The
        // default is chosen in the order mi, then wx, then ali. If none of them is 1, the field
        // keeps its earlier value and no icon is switched.
        var payType = data.pay_type
        ll_pay_mili.visibility = if (payType.mi == 1) View.VISIBLE else View.GONE
        // The yinlian, ali and wx rows are always shown; only the mili row depends on the server
        // flag.
        ll_pay_yinlian.visibility =  View.VISIBLE
        ll_pay_ali.visibility = View.VISIBLE
        ll_pay_wx.visibility = View.VISIBLE

        if (payType.mi == 1) {
            this.payType = 3
            switchPayType(3)
        } else if (payType.wx == 1) {
            this.payType = 1
            switchPayType(1)
        } else if (payType.ali == 1) {
            this.payType = 2
            switchPayType(2)
        }
        tv_mili_count.text = "${data?.total_price} 元"
        // For exchanges, the server's index_key replaces the one from the intent, so createOrder
        // sends the server's value.
        if (type == 3) {
            indexKey = orderBean.index_key
        }
    }

    private fun setAddressDetail(data: AddressBean) {
        ll_no_address.visibility = View.GONE
        ll_have_address.visibility = View.VISIBLE
        tv_address_name.text = data?.post_user_name
        tv_address_mobile.text = data?.post_mobile
        tv_address.text = data?.address_city + data?.address
        addressId = data.address_id.toString()
    }

    // Joins the shop ids with commas and drops the trailing comma, so shops 12 and 15 give
    // "12,15". An empty list sends an empty string.
    private fun getLogisticsInfoByAddress(addressId: String) {
        var stringBuilder = StringBuilder()
        orderBean.list.forEach {
            stringBuilder.append(it.shop_id)
            stringBuilder.append(",")
        }
        if (stringBuilder.isNotEmpty()) {
            stringBuilder.delete(stringBuilder.length - 1, stringBuilder.length)
        }
        EasyHttp.post(this)
            .api(
                GetLogisticsInfoByAddressApi()
                    .setAddress_id(addressId)
                    .setShop_id(stringBuilder.toString())
            )
            .request(object : HttpCallback<HttpData<FreightBean>>(this) {
                override fun onSucceed(result: HttpData<FreightBean>?) {
                    result?.data?.apply {
                        // Only a post value of "0" produces a warning. The reply does not block
                        // ordering, and any failure is left to the callback's default handling.
                        if (post == "0") {
                            showTipsError("该地区暂不支持配送")
                        }
                    }

                }

            })
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            com.elvonia.dami.R.id.ll_no_address, com.elvonia.dami.R.id.ll_have_address -> {
                val intent = Intent(this, AddressManagerActivity::class.java)
                intent.putExtra("type", 1)
                // Reads the chosen AddressBean from the "data" extra, and a null result intent is
                // ignored. Unlike setAddressDetail, this path also toggles the default tag, and it
                // then runs the delivery check for the new address.
                startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        data?.apply {
                            val bean: AddressBean =
                                data.getSerializableExtra("data") as AddressBean
                            addressId = bean.address_id
                            tv_address_name.text = bean.post_user_name
                            tv_address_mobile.text = bean.post_mobile
                            tv_address_default.visibility =
                                if (bean.is_default == 1) View.VISIBLE else View.GONE
                            tv_address.text = bean.address_city + bean.address
                            ll_no_address.visibility = View.GONE
                            ll_have_address.visibility = View.VISIBLE
                            getLogisticsInfoByAddress(addressId)
                        }
                    }


                })
            }
            com.elvonia.dami.R.id.ll_pay_mili -> {
                payType = 3
                switchPayType(3)
            }
            com.elvonia.dami.R.id.ll_pay_yinlian -> {
                payType = 5
                switchPayType(5)
            }
            com.elvonia.dami.R.id.ll_pay_wx -> {
                payType = 1
                switchPayType(1)
            }
            com.elvonia.dami.R.id.ll_pay_ali -> {
                payType = 2
                switchPayType(2)
            }
            R.id.btn_confirm_pay -> {
                // Only payment type 3 is gated. If the user's pwd is "0", the pay-password screen
                // opens and the click ends there.
                if (3 == payType) {
                    if (getUserInfo().pwd == "0") {
                        PayPasswordActivity.start(this, 1)
                        return
                    }
                }
                if (orderList.isEmpty()) {
                    createOrder(type, orderId)
                } else {
                    confirmPay(orderList, orderBean.total_price, payType)
                }
            }
        }
    }

    private fun createOrder(type: Int, orderId: String) {
        // Without an address, this shows a tip and sends no request.
        if (TextUtils.isEmpty(addressId)) {
            showTipsError("请选择收货地址")

            return
        }
        EasyHttp.post(this)
            .api(
                CreateOrderApi().setIndex_key(indexKey)
                    .setNumber(number.toString())
                    .setAddress_id(addressId)
                    .setType(type)
                    .setOrder_id(orderId)
                    .setExchange_code(if (type == 3) exchangeCode else "")
            )
            .request(object : HttpCallback<HttpData<ConfirmOrderBean>>(this@ConfirmOrderActivity) {
                override fun onSucceed(result: HttpData<ConfirmOrderBean>?) {
                    // For exchanges, this shows a toast, posts an empty string on the
                    // "exchangeGoods" bus channel and closes the screen. For other types it stores
                    // the order list and goes straight to payment with the current payType.
                    if (type == 3) {
                        toast("兑换成功")
                        LiveDataBus.getInstance().with("exchangeGoods", String::class.java)
                            .postValue("")
                        finish()
                    } else {
                        orderList = result?.data?.order_list.toString()
                        confirmPay(orderList, orderBean.total_price, payType)
                    }
                }

                override fun onFail(e: Exception?) {
                    showTipsError(e?.message)

                }
            })
    }


    // Selects exactly one icon for codes 1, 2, 3 or 5, and clears all four icons for any other
    // value.
    private fun switchPayType(type: Int) {
        img_wx_pay.isSelected = type == 1
        img_ali_pay.isSelected = type == 2
        img_mili_pay.isSelected = type == 3
        img_uiionpay.isSelected = type == 5
    }

    // Gives StatusAction the layout that showLoading, showComplete and showError act on.
    override fun getStatusLayout(): StatusLayout = status_layout

}
