/*
 * Shows one order list type, given by type, for the hosting OrderManagerActivity, which does the
 * actual request through getOrderList. The fragment keeps only the page counter and renders the
 * results. onResume reloads from page 1, pull-to-refresh resets to page 1, and load-more asks for
 * the current page. showDetail replaces the list on page 1 or appends otherwise, then advances
 * page. Child clicks go to the shop detail, a payment type dialog, or the activity's
 * confirmReceipt. An item click opens the order detail.
 */
package com.elvonia.winhighly.ui.fragment

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvonia.winhighly.R
import com.elvonia.winhighly.action.StatusAction
import com.elvonia.winhighly.app.TitleBarFragment
import com.elvonia.winhighly.bean.OrderListBean
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.ui.activity.BaseDetailActivity
import com.elvonia.winhighly.ui.activity.BaseOrderActivity
import com.elvonia.winhighly.ui.activity.OrderDetailActivity
import com.elvonia.winhighly.ui.activity.OrderManagerActivity
import com.elvonia.winhighly.ui.adapter.OrderManagerAdapter
import com.elvonia.winhighly.ui.dialog.SelectPayTypeDialog
import com.elvonia.winhighly.widget.StatusLayout

class OrderManagerFragment: TitleBarFragment<OrderManagerActivity>(), OnItemClickListener, StatusAction, OnRefreshLoadMoreListener {

    companion object{
        fun newInstance(type:Int):OrderManagerFragment{
            val fragment = OrderManagerFragment()
            // type is sent with every list request and passed to OrderDetailActivity on item
            // click.
            fragment.type = type
            return fragment
        }
    }
    var type:Int = 0
    /**
     * The next page to request. It starts at 1 and advances only in showDetail after a successful,
     * non-null result.
     */
    var page:Int = 1
    lateinit var adapter: OrderManagerAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_manager
    }

    override fun initView() {
        // The loading state stays until a request ends in showComplete or showError.
        showLoading()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        adapter = OrderManagerAdapter(R.layout.adapter_order_manager,mutableListOf<OrderListBean>())
        // Only views whose ids are registered here trigger the child click listener below, and
        // tv_shop_name comes from a different R class.
        adapter.addChildClickViewIds(com.elvonia.dami.R.id.tv_shop_name,R.id.btn_buy,R.id.btn_confirm_receipt)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val orderListBean = adapter.getItem(position) as OrderListBean
            when(view.id){
                com.elvonia.dami.R.id.tv_shop_name -> BaseDetailActivity.start(activity,orderListBean.shop_id.toString(),orderListBean.shop_name)
                // The dialog shows sum_price, and the chosen payType is passed with order_list and
                // sum_price to the activity's confirmPay.
                R.id.btn_buy -> SelectPayTypeDialog.Builder(activity)
                    .setPayMoney(orderListBean.sum_price)
                    .setListener(object : SelectPayTypeDialog.OnListener{
                        override fun onSelected(payType: Int) {
                            getAttachActivity()?.confirmPay(orderListBean.order_list, orderListBean.sum_price, payType)
                        }
                    })
                    .show()
                R.id.btn_confirm_receipt -> getAttachActivity()?.confirmReceipt(orderListBean.order_id.toString())
            }
        }
        adapter.setOnItemClickListener(this)
    }


    /**
     * isLoading true resets page to 1 before the request, and false requests whatever page
     * currently holds.
     */
    fun getOrderList(isLoading:Boolean = false){
        if(isLoading) page = 1
        getAttachActivity()?.getOrderList(page, type,"",object : BaseOrderActivity.OnOrderListListener{
            override fun onOrderListSuccess(data: HttpData<List<OrderListBean>>?) {
                showComplete()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // A null response or list renders nothing and leaves page unchanged, so the next
                // load-more asks for the same page again.
                data?.data?.apply {
                    showDetail(this)
                }
            }
            override fun onOrderListFail(error: Exception) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // Retry calls with false, so it asks again for the page that just failed, since
                // page was not advanced on failure.
                showError(object : StatusLayout.OnRetryListener{
                    override fun onRetry(layout: StatusLayout) {
                        getOrderList(false)
                    }
                })
            }
        })
    }

    internal fun showDetail(data:List<OrderListBean>){
        // Page 1 replaces the whole list and sets the empty layout shown when the list has no
        // rows. Later pages append.
        if(page == 1){
            adapter.setNewInstance(data as MutableList<OrderListBean>)
            adapter.setEmptyView(R.layout.item_empty_green_style_layout)
        }else{
            adapter.addData(data)
        }
        // For example, onResume sets page to 1, the first success renders and makes page 2, and a
        // load-more then asks for page 2, appends it, and leaves page at 3.
        page++
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val orderListBean = adapter?.getItem(position) as OrderListBean
        OrderDetailActivity.start(context,type,orderListBean.order_id.toString())
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting here and calling with false does the same as getOrderList(true).
        page = 1
        getOrderList(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getOrderList(false)
    }

    override fun initData() {
    }
    override fun getStatusLayout(): StatusLayout? {
        return requireView().findViewById(R.id.status_layout)
    }

    override fun isStatusBarEnabled(): Boolean {
        return !super.isStatusBarEnabled()
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page 1 on every resume, so the list is fresh after coming back from the
        // detail, payment or receipt screens.
        getOrderList(true)
    }

}
