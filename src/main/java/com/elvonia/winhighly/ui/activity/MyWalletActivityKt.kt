/*
 * Shows the user's wallet summary above a paged list of rice-grain records, with pull-to-refresh
 * and load-more. A refresh resets page to 1 and loads both the wallet header and the first record
 * page; it can come from a pull, from initData's autoRefresh or from a post on the
 * "refreshu_wallet" bus key. Load-more raises page and appends the next records. The wallet call
 * also stores the withdrawable amount and withdrawal text that the withdraw button passes on to
 * WithDrawalActivityKt. initData creates the adapter before calling autoRefresh, because
 * riceRecord writes into it.
 */
package com.elvonia.winhighly.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.MyWalletBean
import com.elvonia.winhighly.bean.RiceRecordListBean
import com.elvonia.winhighly.http.api.MyWalletApi
import com.elvonia.winhighly.http.api.RiceRecordListApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.ui.adapter.RiceGrainDetailsAdapter
import com.elvonia.winhighly.utils.LiveDataBusX
import kotlinx.android.synthetic.main.activity_my_wallet.*

class MyWalletActivityKt : AppActivity(), OnRefreshLoadMoreListener {

    // One-based page of the record list; onLoadMore raises it before the request, and onFail
    // lowers it back.
    private var page = 1
    private lateinit var riceGrainDetailsAdapter: RiceGrainDetailsAdapter
    // Both stay null until the first wallet response arrives, so a tap before then passes null
    // extras.
    var mCanWithdraw: String? = null
    var mWithdrawDes: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_my_wallet
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvWithDrawal).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("canWithDraw", mCanWithdraw)
            bundle.putString("withdrawDes", mWithdrawDes)
            ActivityUtils.startActivity(bundle,WithDrawalActivityKt::class.java);
            // The observer is tied to this activity's lifecycle; a post on this key triggers
            // autoRefresh, which runs onRefresh to reload both the header and the records.
            LiveDataBusX.getInstance().with("refreshu_wallet", String::class.java)
                .observe(this) {
                    if(mSmartRefreshLayout!=null){
                        mSmartRefreshLayout.autoRefresh()
                    }
                }
        }
    }

    override fun initData() {
        recyclerview.layoutManager = LinearLayoutManager(getActivity())
        riceGrainDetailsAdapter = RiceGrainDetailsAdapter(arrayListOf())
        recyclerview.adapter = riceGrainDetailsAdapter
        // Shown by the adapter while its data is empty.
        riceGrainDetailsAdapter.setEmptyView(R.layout.item_empty_green_style_layout)
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this)
        mSmartRefreshLayout.autoRefresh()
    }

    private fun myWallet() {
        EasyHttp.post(this).api(MyWalletApi())
            .request(object : HttpCallback<HttpData<MyWalletBean>>(this) {
                override fun onSucceed(result: HttpData<MyWalletBean>) {
                    super.onSucceed(result)
                    Glide.with(this@MyWalletActivityKt)
                        .load(result.data.head)
                        .circleCrop()
                        .into(ivAvatar)
                    tvName.text = String.format(getString(R.string.str_wallet_des), result.data.nickname)
                    tvRiceValue.text = result.data.rice_grain
                    mCanWithdraw = result.data.can_withdraw
                    mWithdrawDes = result.data.withdraw_text
                    tvCanWithDrawal.text = mCanWithdraw
                    tvAlreadyWithDrawal.text = result.data.have_withdraw
                    tvWithDrawaling.text = result.data.wait_withdraw

                }

                override fun onFail(e: Exception) {
                    super.onFail(e)
                    toast(e.message)
                }
            })
    }

    private fun riceRecord() {
        EasyHttp.post(this).api(RiceRecordListApi().setShow(20).setPage(page).setType(1))
            .request(object : HttpCallback<HttpData<List<RiceRecordListBean>>>(this) {
                override fun onSucceed(result: HttpData<List<RiceRecordListBean>>) {
                    super.onSucceed(result)
                    // Both indicators are finished because this call serves either a refresh or a
                    // load-more.
                    mSmartRefreshLayout.finishLoadMore()
                    mSmartRefreshLayout.finishRefresh()
                    val mutableList = result.data.toMutableList()
                    // Page 1 replaces the rows and later pages append, so a refresh drops any rows
                    // loaded before it; each page asks for 20 records of type 1.
                    if (page == 1) {
                        riceGrainDetailsAdapter.setNewInstance(mutableList)
                    } else {
                        riceGrainDetailsAdapter.addData(mutableList)
                    }
                }

                override fun onFail(e: Exception) {
                    super.onFail(e)
                    // Undoes the increment from onLoadMore so the next load-more asks for the same
                    // page again: a failed page 3 sets page back to 2, and the next load-more
                    // requests 3.
                    if (page > 1) page--
                    mSmartRefreshLayout.finishLoadMore()
                    mSmartRefreshLayout.finishRefresh()
                    toast(e.message)
                }
            })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        riceRecord()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        myWallet()
        riceRecord()
    }
}
