/*
 * Lists exchange records as orders in a paged RecyclerView with pull-to-refresh and load-more. The
 * page field is the shared state: onRefresh resets it to 1, onLoadMore raises it, and both call
 * getData, which posts GetOrderListApi for that page. On success showDetail replaces the list for
 * page 1 or appends to it for later pages, and on failure a raised page is lowered again. initData
 * starts this by calling autoRefresh, which reaches onRefresh. Tapping a row opens
 * OrderDetailActivity with that order's status and id.
 */
package com.elvonia.winhighly.ui.activity

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.OrderListBean
import com.elvonia.winhighly.http.api.GetOrderListApi
import com.elvonia.winhighly.http.model.HttpData
import kotlinx.android.synthetic.main.activity_exchange_recode.*

/**
 *    desc   : 兑换记录
 */
class ExchangeRecodeActivity : AppActivity(), OnRefreshLoadMoreListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_exchange_recode
    }
    // The page number sent with the next request. A value of 1 means the response replaces the
    // list.
    var page = 1

    private lateinit var myAdapter: BaseQuickAdapter<OrderListBean, BaseViewHolder>
    override fun initView() {
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this)
        rvExchangeRecode.layoutManager = LinearLayoutManager(this)
        myAdapter = object : BaseQuickAdapter<OrderListBean, BaseViewHolder>(
            R.layout.adapter_item_exchange_recode
        ) {
            // Only the first SKU of an order is shown. When sku_list is null or empty, the goods
            // name, price, count, type and image are not set.
            override fun convert(holder: BaseViewHolder, item: OrderListBean) {
                val sku_list = item.sku_list
                holder.setText(R.id.tv_time, item.pay_time)
                    .setText(R.id.tv_state, item.tip_msg)
                    .setText(R.id.tv_order_money_num, "¥" + item.sum_price)
                if (sku_list != null && sku_list.size > 0) {
                    holder.setText(R.id.tvGoodsName, sku_list[0].good_name)
                        .setText(R.id.tvGoodsPrice, "¥" + sku_list[0].sku_price)
                        .setText(R.id.tv_number, "x" + sku_list[0].number)
                        .setText(R.id.tvGoodsType, sku_list[0].sku_name)
                    Glide.with(this@ExchangeRecodeActivity).load(sku_list[0].sku_logo)
                        .into(holder.getView<ImageView>(R.id.imageView))
                }
            }
        }
        myAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The row's order_id is passed on as a string.
                val item = myAdapter.getItem(position)
                OrderDetailActivity.start(
                    this@ExchangeRecodeActivity,
                    item.status,
                    item.order_id.toString()
                )
            }

        })
        rvExchangeRecode.adapter = myAdapter
    }

    override fun initData() {
        mSmartRefreshLayout.autoRefresh()
    }

    fun getData() {
        // The filters are fixed (empty search, status 0, is_exchange 1, 20 rows); only page
        // changes between calls.
        EasyHttp.post(this)
            .api(
                GetOrderListApi()
                    .setSearch("")
                    .setStatus(0)
                    .setPage(page)
                    .setIs_exchange(1)
                    .setShow(20)
            )
            .request(object : HttpCallback<HttpData<List<OrderListBean>>>(this) {
                override fun onSucceed(result: HttpData<List<OrderListBean>>?) {
                    super.onSucceed(result)
                    // Both refresh and load-more are ended because this one callback serves both.
                    mSmartRefreshLayout.finishRefresh()
                    mSmartRefreshLayout.finishLoadMore()
                    // A null result or null data leaves the list as it was.
                    result?.data?.let {
                        showDetail(it)
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    mSmartRefreshLayout.finishRefresh(false)
                    mSmartRefreshLayout.finishLoadMore(false)
                    // A failed load-more undoes its increment, so the next attempt asks for the
                    // same page again. For example, if page 3 fails, page goes back to 2, and the
                    // next load-more requests 3 again. Page 1 is never lowered.
                    if (page > 1) {
                        page--
                    }
                    toast(e?.message)
                }
            })
    }

    private fun showDetail(data: List<OrderListBean>) {
        if (page == 1) {
            // Page 1 makes the response list, cast to MutableList, the adapter's backing data. It
            // also sets the empty view shown when there are no rows.
            myAdapter.setNewInstance(data as MutableList<OrderListBean>)
            myAdapter.setEmptyView(R.layout.item_empty_green_style_layout)
        } else {
            // Later pages are appended after the rows already shown.
            myAdapter.addData(data)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is raised before the request is sent; onFail lowers it again if the request
        // fails.
        page++
        getData()
    }

}
