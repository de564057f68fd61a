/*
 * Runs an order search screen where the search box sets a keyword and each search loads a page of
 * orders into a list. Searches and pull-to-refresh reset the shared page counter to 1, and
 * load-more keeps it. Every path ends in getData, which calls the inherited getOrderList and
 * passes each successful page to showDetail. showDetail replaces or appends rows, then advances
 * page so the next load-more asks for the following page. Row buttons open shop details, a
 * pay-type dialog or receipt confirmation, and tapping a row opens the order details.
 */
package com.elvonia.winhighly.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvonia.winhighly.R
import com.elvonia.winhighly.action.StatusAction
import com.elvonia.winhighly.bean.OrderListBean
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.ui.adapter.OrderManagerAdapter
import com.elvonia.winhighly.ui.dialog.SelectPayTypeDialog
import kotlinx.android.synthetic.main.activity_order_manager_search.*

/**
 *    desc   : 订单搜索
 */
class OrderManagerSearchActivity : BaseOrderActivity(), OnItemClickListener, StatusAction,
    OnRefreshLoadMoreListener {

    // Next page to request. It only advances in showDetail, so a response with null result or data
    // leaves it unchanged and load-more asks for the same page again.
    var page = 1


    // Assigned in initView before any request, so getData callbacks can use it.
    lateinit var adapter: OrderManagerAdapter

    // Changes only when send or Enter is pressed or the box is cleared, so typing alone never
    // starts a search.
    var keyWords = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_order_manager_search
    }

    override fun initView() {
        // Stays visible until the first response calls showComplete, or showError on failure.
        showLoading()

        refreshLayout.setOnRefreshLoadMoreListener(this)

        val linearLayoutManager = LinearLayoutManager(getContext())
        recycler_view.layoutManager = linearLayoutManager
        adapter = OrderManagerAdapter(R.layout.adapter_order_manager, ArrayList())
        // Child clicks reach the listener below only for these registered ids; the shop-name id
        // comes from a different R class.
        adapter.addChildClickViewIds(com.elvonia.dami.R.id.tv_shop_name, R.id.btn_buy, R.id.btn_confirm_receipt)
        recycler_view.adapter = adapter
        // The lambda's adapter parameter shadows the field of the same name.
        adapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view1: View, position: Int ->
            val listBean = adapter.getItem(position) as OrderListBean
            when (view1.id) {
                com.elvonia.dami.R.id.tv_shop_name ->
                    BaseDetailActivity.start(
                        getActivity(), listBean.shop_id.toString(), listBean.shop_name
                    )
                R.id.btn_buy ->
                    SelectPayTypeDialog.Builder(getActivity())
                        .setPayMoney(listBean.sum_price)
                        .setListener(object : SelectPayTypeDialog.OnListener {
                            override fun onSelected(type: Int) {
                                confirmPay(listBean.order_list, listBean.sum_price, type)
                            }
                        })
                        .show()
                R.id.btn_confirm_receipt ->
                    confirmReceipt(listBean.order_id.toString())
            }
        }
        adapter.setOnItemClickListener(this)

        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Clearing the box drops the keyword and reloads page 1 with no key press needed.
                if (TextUtils.isEmpty(s)) {
                    keyWords = ""
                    page = 1
                    getData()
                }
            }
        })
        et_search.setOnEditorActionListener { _: TextView?, actionId: Int, event: KeyEvent? ->
            if (event == null && actionId == EditorInfo.IME_ACTION_SEND || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                keyWords = et_search.text.toString().trim()
                page = 1
                getData()
                KeyboardUtils.hideSoftInput(et_search)
                // Consumed, so the send action is not also delivered as an Enter key that
                // would search a second time (a consumed Enter's key-up is skipped above).
                return@setOnEditorActionListener true
            }
            false
        }
        super.initView()
    }

    override fun initData() {
        // First load, with page 1 and the initial empty keyWords.
        getData()
    }


    private fun getData() {
        getOrderList(page, 0, keyWords, object : OnOrderListListener {
            // Both finish calls run because this one callback serves refresh, load-more and
            // searches alike.
            override fun onOrderListSuccess(result: HttpData<List<OrderListBean>>?) {
                showComplete()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                result?.data?.run {
                    showDetail(this)
                }
            }

            override fun onOrderListFail(e: Exception) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                showError { getData() }
            }
        })
    }

    private fun showDetail(data: List<OrderListBean>) {
        if (page == 1) {
            // Page 1 replaces the whole list; the empty view is set too, so a first page with no
            // orders shows the placeholder.
            adapter.setNewInstance(data as MutableList<OrderListBean>)
            adapter.setEmptyView(R.layout.item_empty_green_style_layout)
        } else {
            adapter.addData(data)
        }
        // Example: page 1 loads and page becomes 2, a load-more appends page 2 and page becomes 3.
        page++
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view1: View, position: Int) {
        val bean = adapter.getItem(position) as OrderListBean
        OrderDetailActivity.start(getContext(), 0, bean.order_id.toString())
    }

    override fun getStatusLayout() = status_layout

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // keyWords is kept, so a refresh repeats the current search from the first page.
        page = 1
        getData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // No reset here; it uses the page already advanced by the last showDetail.
        getData()
    }

}
