/*
 * Shows a paged list of records fetched from RiceRecordListApi with type 2 inside a
 * SmartRefreshLayout. initData wires up the adapter and registers this activity as the refresh and
 * load-more listener, then calls autoRefresh, which triggers onRefresh and the first request.
 * Refreshing resets page to 1 and loading more increments it. Both then call riceRecord, whose
 * callback replaces the list for page 1 and appends to it for later pages.
 */
package com.elvonia.winhighly.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.RiceRecordListBean
import com.elvonia.winhighly.http.api.RiceRecordListApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.ui.adapter.RiceGrainDetailsAdapter

/**
 * @des 头码收益
 */
class HeadIncomeActivityKt : AppActivity(),OnRefreshLoadMoreListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_head_income
    }

    override fun initView() {

    }

    /**
     * Assigned in initData, which must run before any riceRecord callback touches it.
     */
    private lateinit var riceGrainDetailsAdapter: RiceGrainDetailsAdapter
    override fun initData() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager= LinearLayoutManager(getActivity())
        riceGrainDetailsAdapter= RiceGrainDetailsAdapter(arrayListOf())
        findViewById<RecyclerView>(R.id.recyclerview).adapter=riceGrainDetailsAdapter
        riceGrainDetailsAdapter.setEmptyView(R.layout.item_empty_green_style_layout)
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnRefreshLoadMoreListener(this)
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout). autoRefresh()
    }

    /**
     * One-based page index shared by both listeners and the response callbacks; it changes before
     * a request is sent and is rolled back if that request fails.
     */
    private var page=1
    private fun riceRecord(){
        EasyHttp.post(this)
            .api(
                RiceRecordListApi()
                    .setShow(20)
                    .setPage(page)
                    .setType(2)
            )
            .request(object : HttpCallback<HttpData<List<RiceRecordListBean>>>(this) {
                override fun onSucceed(result: HttpData<List<RiceRecordListBean>>) {
                    super.onSucceed(result)
                    // Both finish calls run on every response, so the indicator stops whichever
                    // gesture started the request.
                    findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishLoadMore()
                    findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishRefresh()
                    val data = result.data as MutableList<RiceRecordListBean?>
                    // Page 1 replaces the adapter's rows so a refresh drops old data, and any
                    // later page is appended after them.
                    if (page == 1) {
                        riceGrainDetailsAdapter.setNewInstance(data)
                    } else {
                        riceGrainDetailsAdapter.addData(data)
                    }
                }
                override fun onFail(e: Exception) {
                    super.onFail(e)
                    findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishLoadMore()
                    findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishRefresh()
                    toast(e.message)
                    // Undoes the increment from onLoadMore so the next load-more asks for the same
                    // page again. For example, a failed request for page 3 leaves page at 2, so
                    // the next load-more requests 3 again. Page never drops below 1.
                    if (page > 1) page--
                }
            })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        riceRecord()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes the callback replace the list instead of appending to it.
        page=1
    riceRecord()
    }
}
