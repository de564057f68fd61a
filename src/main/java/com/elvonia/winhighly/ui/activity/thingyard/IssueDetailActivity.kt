/*
 * Lists red-packet payout records for one id and one day, with pull-to-refresh, load-more and a
 * date picker. Refresh, load-more and a newly picked date all call getData. getData posts the page
 * offset, the id and the date, then either replaces or extends the adapter's list. page counts the
 * pages loaded so far and is reset to 0 before every fresh load.
 */
package com.elvonia.winhighly.ui.activity.thingyard

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.IssueDetailBean
import com.elvonia.winhighly.http.api.RedPacketDetailApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.utils.CloseRefreshUtils
import kotlinx.android.synthetic.main.activity_issue_detail.*

import java.text.SimpleDateFormat

import unnamed.IssueDetailAdapter

/**
 *    desc   : 红包发放明细
 */
class IssueDetailActivity : AppActivity(), OnRefreshLoadMoreListener {
    /**
     * Date sent to the server in yyyy-MM-dd form. It defaults to today and changes when a date is
     * picked, while the label shows the same day in the Chinese format.
     */
    var time = SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis())
    lateinit var adapter: IssueDetailAdapter
    /**
     * Advances only after a successful response, so a failed load-more asks for the same page
     * again.
     */
    var page = 0
    var rid = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_issue_detail
    }

    override fun initView() {
        rid = getString("id")
        refreshLayout.setOnRefreshLoadMoreListener(this)
        recyclerview.layoutManager = LinearLayoutManager(this)
        adapter = IssueDetailAdapter(R.layout.adapter_issue_detail, mutableListOf())
        recyclerview.adapter = adapter
        setOnClickListener(com.elvonia.dami.R.id.tv_select_time)
        // The list and its adapter are set up before autoRefresh runs, so the first page loads
        // into them.
        refreshLayout.autoRefresh()
    }

    override fun initData() {
        tv_select_time.text = SimpleDateFormat("yyyy年MM月dd日").format(System.currentTimeMillis())
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 0
        getData()
    }

    fun getData() {
        EasyHttp.post(this)
                .api(RedPacketDetailApi()
                        .setPage(page * 20)
                        .setRid(rid)
                        .setTime(time)
                )
                .request(object : HttpCallback<HttpData<List<IssueDetailBean>>>(this) {
                    override fun onSucceed(result: HttpData<List<IssueDetailBean>>?) {
                        super.onSucceed(result)
                        // The indicator is closed on both success and failure so it does not keep
                        // spinning.
                        CloseRefreshUtils.close(refreshLayout)
                        if (result != null) {
                            // 第一页替换列表，其余页追加
                            if (page == 0) {
                                adapter.setList(result.data)
                            } else {
                                adapter.addData(result.data)
                            }
                            page++
                            adapter.setEmptyView(R.layout.include_empty)
                        }

                    }

                    override fun onFail(e: Exception?) {
                        super.onFail(e)
                        CloseRefreshUtils.close(refreshLayout)
                    }
                })
    }

    override fun onClick(view: View?) {
        if (view?.id == com.elvonia.dami.R.id.tv_select_time) {
            TimePickerBuilder(this, OnTimeSelectListener { date, v ->
                time =
                    SimpleDateFormat("yyyy-MM-dd").format(date)
                tv_select_time.text =
                    SimpleDateFormat("yyyy年MM月dd日").format(date)
                // With page reset, the response for the new date replaces the list instead of
                // being appended to the previous day's records.
                page = 0
                getData()
            }).build().show()
        }
    }
}
