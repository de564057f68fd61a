/*
 * An abstract activity base that sends order requests (detail, paged list, confirm receipt,
 * cancel, pay) through EasyHttp and passes each result to overridable hooks or, for the list, to a
 * caller-supplied listener. Payment starts in confirmPay, which decides whether a pay password is
 * needed, then pay posts PayApi and branches on paytype. Paytype 1 goes to the WeChat SDK, 2 to
 * the Alipay SDK on a worker thread, 5 to a browser URL, and 3 to a status screen. The shared
 * socialHelper is created in initView and cleared in onDestroy, so WeChat payment needs initView
 * to have run first.
 */
package com.elvonia.winhighly.ui.activity

import android.os.Handler
import android.os.Message
import android.text.TextUtils

import bean.WXPayEntity

import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.StringUtils
import com.elvonia.base.BaseDialog
import com.elvonia.dami.wxapi.SocialHelper
import com.elvonia.dami.wxapi.SocialUtil
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.ConfirmOrderBean
import com.elvonia.winhighly.bean.OrderInfoBean
import com.elvonia.winhighly.bean.OrderListBean
import com.elvonia.winhighly.bean.ZfbResultBean
import com.elvonia.winhighly.http.api.CancelOrderApi
import com.elvonia.winhighly.http.api.ConfirmReceiptApi
import com.elvonia.winhighly.http.api.GetOrderInfoApi
import com.elvonia.winhighly.http.api.GetOrderListApi
import com.elvonia.winhighly.http.api.PayApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.manager.AppEngine
import com.elvonia.winhighly.ui.dialog.PayPasswordDialog

import interf.SocialPayCallback

abstract class BaseOrderActivity : AppActivity() {

    /**
     * Stays null until initView; pay(WXPayEntity) throws if it is still null.
     */
    private var socialHelper: SocialHelper? = null

    abstract override fun getLayoutId(): Int

    override fun initView() {
        // The null check keeps a single helper if initView runs more than once.
        if (socialHelper == null)
            socialHelper = SocialUtil.getInstance().socialHelper()
    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the helper after the base class has finished its own teardown.
        socialHelper?.clear()
    }

    /**
     * Both outcomes go to the onOrderInfo hooks; onCancelOrderSuccess also calls this to reload
     * the order after a cancel.
     */
    fun getOrderInfo(orderId: String) {
        EasyHttp.post(this)
                .api(GetOrderInfoApi().setOrder_id(orderId))
                .request(object : HttpCallback<HttpData<OrderInfoBean>>(this) {
                    override fun onSucceed(result: HttpData<OrderInfoBean>) {
                        super.onSucceed(result)
                        onOrderInfoSuccess(result)
                    }

                    // super.onFail is not called, so the hook alone reports the failure.
                    override fun onFail(e: Exception?) {
                        onOrderInfoFail(e)
                    }
                })
    }

    open fun onOrderInfoFail(e: Exception?) {
        showTipsError(e?.message)
    }
    /**
     * Does nothing by default; subclasses override it to show the order.
     */
    open fun onOrderInfoSuccess(result: HttpData<OrderInfoBean>?) {

    }

    /**
     * Lets a caller such as a list page receive list results directly instead of through activity
     * hooks.
     */
    interface OnOrderListListener {
        fun onOrderListFail(e: Exception)
        fun onOrderListSuccess(result: HttpData<List<OrderListBean>>?)
    }

    /**
     * The page index, status filter and search text are sent as given, and each request asks for
     * 20 entries.
     */
    fun getOrderList(page: Int, type: Int, str: String, onListener: OnOrderListListener) {
        EasyHttp.post(this)
                .api(GetOrderListApi()
                        .setSearch(str)
                        .setStatus(type)
                        .setPage(page)
                        .setShow(20)
                )
                .request(object : HttpCallback<HttpData<List<OrderListBean>>>(this) {
                    override fun onSucceed(result: HttpData<List<OrderListBean>>) {
                        super.onSucceed(result)
                        onListener.onOrderListSuccess(result)
                    }

                    override fun onFail(e: Exception) {
                        // Unlike the other requests, this failure path runs the base callback's
                        // onFail before handing the exception to the listener.
                        super.onFail(e)
                        onListener.onOrderListFail(e)
                    }

                })
    }

    fun confirmReceipt(orderId: String) {
        EasyHttp.post(this)
                .api(ConfirmReceiptApi().setOrder_id(orderId))
                .request(object : HttpCallback<HttpData<Any>>(this) {
                    override fun onSucceed(result: HttpData<Any>) {
                        super.onSucceed(result)
                        onConfirmReceiptSuccess(result)
                    }

                    // Only the hook handles the failure; with the default hook the exception
                    // message is shown as an error tip.
                    override fun onFail(e: Exception) {
                        onConfirmReceiptFail(e)
                    }


                })
    }
    open fun onConfirmReceiptSuccess(result: HttpData<Any>?) {
        showTipsSuccess("确认收货成功")
    }
    open fun onConfirmReceiptFail(e: Exception?) {
        showTipsError(e?.message)
    }

    /**
     * On success the hook gets the orderId that was passed in, not anything from the response.
     */
    fun cancelOrder(orderId: String) {
        EasyHttp.post(this)
                .api(CancelOrderApi().setOrder_id(orderId))
                .request(object : HttpCallback<HttpData<Any>>(this) {
                    override fun onSucceed(result: HttpData<Any>) {
                        super.onSucceed(result)
                        onCancelOrderSuccess(orderId)
                    }

                    override fun onFail(e: Exception?) {
                        onCancelOrderFail(e)
                    }

                })


    }

    /**
     * Reloads the order detail so the screen can show the cancelled state, then confirms to the
     * user.
     */
    open fun onCancelOrderSuccess(orderId: String) {
        getOrderInfo(orderId)
        showTipsSuccess("订单取消成功")
    }

    open fun onCancelOrderFail(e: Exception?) {
        showTipsError(e?.message)
    }


    /**
     * For paytype 3 a user whose pwd flag is "0" is sent to PayPasswordActivity with mode 1 and no
     * payment is made. If getUserInfo returns null, the Kotlin null-safe equals is false, so the
     * flow goes on to the password dialog.
     */
    fun confirmPay(orderList: String?, money: String, paytype: Int) {
        if (3 == paytype) {
            val bean = AppEngine.getUserInfo()
            if (bean?.pwd.equals("0")) {
                PayPasswordActivity.start(getActivity(), 1)
                return
            }
        }
        //支付密码
        if (3 == paytype) {
            // The dialog shows the amount, and the password entered there is passed straight to
            // pay.
            PayPasswordDialog.Builder(context)
                    .setMoney(money)
                    .setPayType(paytype)
                    .setListener(object : PayPasswordDialog.OnListener {
                        override fun onCompleted(dialog: BaseDialog?, password: String) {
                            pay(orderList, password, paytype)
                        }
                    })
                    .show()
        } else {
            // Payment types other than 3 send an empty password.
            pay(orderList, "", paytype)
        }

    }

    /**
     * Every branch sends the same PayApi fields; they differ in the response type they parse and
     * in what they do with it.
     */
    private fun pay(orderList: String?, pwd: String, paytype: Int) {
        when {
            3 == paytype -> {
                EasyHttp.post(this)
                        .api(PayApi()
                                .setType(paytype)
                                .setPay_pwd(pwd)
                                .setOrder_list(orderList)
                        )
                        .request(object : HttpCallback<HttpData<ConfirmOrderBean>>(this) {
                            // The parsed data, which may be null, goes to the status-screen
                            // overload of onPaySuccess.
                            override fun onSucceed(result: HttpData<ConfirmOrderBean>?) {
                                val data = result?.getData()
                                onPaySuccess(paytype, data)
                            }

                            override fun onFail(e: Exception) {
                                onPayFail(e)
                            }
                        })
            }
            1 == paytype -> {
                //微信支付
                EasyHttp.post(this)
                        .api(PayApi()
                                .setType(paytype)
                                .setPay_pwd(pwd)
                                .setOrder_list(orderList)
                        )
                        .request(object : HttpCallback<HttpData<WXPayEntity>>(this) {
                            override fun onSucceed(result: HttpData<WXPayEntity>?) {
                                // The wechat_list field holds the WeChat pay parameters that are
                                // passed to the SDK.
                                val wxPayEntity = result?.data?.wechat_list
                                // A response without wechat_list is reported through onPayFail,
                                // the same path as a network failure.
                                if (wxPayEntity != null) {
                                    pay(wxPayEntity)
                                } else {
                                    onPayFail(Exception("支付信息获取失败"))
                                }
                            }

                            override fun onFail(e: Exception) {
                                onPayFail(e)
                            }
                        })
            }
            else -> {
                // This branch covers paytype 2, paytype 5 and any other value except 1 and 3.
                EasyHttp.post(this)
                        .api(PayApi()
                                .setType(paytype)
                                .setPay_pwd(pwd)
                                .setOrder_list(orderList)
                        )
                        .request(object : HttpCallback<HttpData<ConfirmOrderBean>>(this) {
                            override fun onSucceed(result: HttpData<ConfirmOrderBean>?) {
                                val data = result?.getData()
                                // A successful response for any paytype other than 5 or 2 triggers
                                // no follow-up.
                                if (5 == paytype) {
                                    //银联支付
                                    val unionUrl = data?.t_url
                                    // With no t_url in the response nothing happens and no error
                                    // is shown.
                                    if (unionUrl != null)
                                        onPaySuccess(paytype, unionUrl)
                                } else if (2 == paytype) {
                                    //支付宝
                                    val aliPayInfo = data?.aliPayList
                                    // An empty or missing aliPayList skips the Alipay SDK without
                                    // telling the user.
                                    if (!TextUtils.isEmpty(aliPayInfo) && aliPayInfo != null) {
                                        getAliPay(aliPayInfo)
                                    }
                                }
                            }

                            override fun onFail(e: Exception) {
                                onPayFail(e)
                            }
                        })
            }
        }


    }

    /**
     * Needs socialHelper from initView. On success it finishes this screen and opens
     * OrderManagerActivity; on error it shows the SDK's message.
     */
    open fun pay(wxPayEntity: WXPayEntity) {
        if (socialHelper == null) {
            throw Exception("socialHelper is null!!!")
        }
        socialHelper!!.payWX(this, object : SocialPayCallback {
            override fun socialError(msg: String) {
                isPaying = false
                showTipsError(msg)
            }

            override fun PaySuccess() {
                isPaying = false
                toast("支付成功")
                finish()
                startActivity(OrderManagerActivity::class.java)

            }

        }, wxPayEntity)
    }

    /**
     * Tags Alipay result messages so mHandler can recognize them.
     */
    private val SDK_PAY_FLAG = 1
    /**
     * payV2 blocks until the user finishes, so it runs on a new thread. Its result map is handed
     * to mHandler to be handled on the main thread.
     */
    open fun getAliPay(payInfo: String) {
        val payRunnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(this)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(payInfo, false)
            // The raw result map goes in msg.obj and is cast back in mHandler.
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Created without a Looper while the activity is being built, so it binds to the main thread,
     * where toast and finish can be called.
     */
    private val mHandler: Handler = Handler(Handler.Callback { msg ->
        if (msg.what == SDK_PAY_FLAG) {
            try {
                // The unchecked cast relies on payV2 returning a string map; any exception from it
                // or from parsing is caught below.
                val resultInfo = msg.obj as Map<String, String>
                val payResult = ZfbResultBean(resultInfo, true)
                val resultStatus: String = payResult.getResultStatus()
                // The status codes map to the outcomes named in the inline comments. For example,
                // "9000" shows a toast, finishes this screen and opens OrderManagerActivity, while
                // any unlisted code shows payResult.memo only when it is non-empty.
                when (resultStatus) {
                    "9000" -> {
                        //支付成功
                        toast("支付成功")
                        finish()
                        startActivity(OrderManagerActivity::class.java)
                    }
                    "6001" -> {
                        //支付取消
                        toast("取消支付")
                    }
                    "6002" -> {
                        //网络连接错误
                        toast("网络连接出错")
                    }
                    else -> {
                        if (!StringUtils.isEmpty(payResult.memo))
                            toast(payResult.memo)
                    }
                }
            } catch (e: Exception) {
                // The exception is only printed to the log; the user sees no message.
                e.printStackTrace()
                e.toString()

            }
        }

        // Returning false lets the Handler also run its own handleMessage after this callback.
        false
    })
    private var isPaying: Boolean = false
    /**
     * Opens PayStatusActivity with pay_price as text and closes this screen; when data is null,
     * the null's toString gives the text "null".
     */
    open fun onPaySuccess(paytype: Int, data: ConfirmOrderBean?) {
        PayStatusActivity.start(getActivity(), data?.pay_price.toString())
        finish()
    }
    /**
     * Only paytypes 5 and 6 with a non-empty URL act. For example, paytype 5 with a t_url opens
     * the browser and finishes this screen; paytype 5 with an empty URL does nothing.
     */
    open fun onPaySuccess(paytype: Int, unionUrl: String) {
        if (5 == paytype || 6 == paytype) {
            if (!TextUtils.isEmpty(unionUrl)) {
                BrowserActivityKt.start(this@BaseOrderActivity, unionUrl)
                finish()
            }
        }
    }

    /**
     * Shared failure sink for every payment route, including a WeChat response that has no pay
     * parameters.
     */
    open fun onPayFail(e: Exception?) {
        showTipsError(e?.message)
    }
}
