/*
 * Lists the users the current user follows, 20 per page, through FollowListApi. Pull-to-refresh
 * resets page to 1 and load-more increments it before each request. followList is the single
 * loader: it reads the shared page state, and its callback either replaces the adapter data (page
 * 1) or appends to it. Tapping an item's tvAttention view sends FollowsWhoApi to drop that follow
 * and then reloads, while tapping the row opens UserArticleHomepageActivity for that entry's
 * warranty_id.
 */
package com.elvonia.winhighly.ui.activity

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvonia.http.EasyHttp
import com.elvonia.http.lifecycle.ApplicationLifecycle
import com.elvonia.http.listener.HttpCallback
import com.elvonia.http.listener.OnHttpListener
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.FollowListBean
import com.elvonia.winhighly.http.api.FollowListApi
import com.elvonia.winhighly.http.api.FollowsWhoApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.ui.adapter.MyAttentionListAdapter
import com.elvonia.winhighly.utils.LiveDataBus
import kotlinx.android.synthetic.main.activity_my_attention.*

/**
 *    desc   : 我关注的
 */
class MyAttentionActivity :AppActivity(),OnRefreshLoadMoreListener {

    private lateinit var myAttentionListAdapter: MyAttentionListAdapter

    // Current page for followList: onRefresh and the "refresh_list" observer set it to 1,
    // onLoadMore raises it, and a failed request lowers it back.
    var page=1
    override fun getLayoutId() =R.layout.activity_my_attention



    override fun initView() {

    }

    override fun initData() {

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this)
        recyclerview.layoutManager = LinearLayoutManager(getActivity())
        myAttentionListAdapter = MyAttentionListAdapter(mutableListOf())
        recyclerview.adapter = myAttentionListAdapter
        myAttentionListAdapter.setEmptyView(R.layout.item_empty_green_style_layout)
        myAttentionListAdapter.addChildClickViewIds(R.id.tvAttention)
        myAttentionListAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tvAttention -> {
                    // Sent with ApplicationLifecycle rather than this activity, with op_type 0 and
                    // the row's warranty_id as user_id.
                    EasyHttp.post(ApplicationLifecycle())
                        .api(FollowsWhoApi().setUser_id((adapter.getItem(position) as FollowListBean.ListBean).warranty_id).setOp_type(0))
                        .request(object : HttpCallback<Any>(object :
                            OnHttpListener<Any> {
                            override fun onSucceed(result: Any?) {
                                toast("已取消")
                                // These broadcasts reach other observers as well; "refresh_list"
                                // is also observed by this activity, so a success triggers a
                                // second page-1 load after the direct call below.
                                LiveDataBus.getInstance().with("refreshLevel", String::class.java).postValue("")
                                page=1
                                followList()
                                LiveDataBus.getInstance().with("refresh_list", String::class.java).postValue("follow")
                            }

                            override fun onFail(e: Exception) {
                                toast(e.message)
                            }

                        }) {})
                }
            }

        }

        myAttentionListAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(
                Intent(getActivity(),UserArticleHomepageActivity::class.java).putExtra(
                    "user_id",
                    (myAttentionListAdapter.getItem(position) ).warranty_id
                ))
        }
        // autoRefresh fires onRefresh, which performs the first page-1 load.
        mSmartRefreshLayout.autoRefresh()
        LiveDataBus.getInstance().with("refresh_list", String::class.java).observe(this, Observer {
            page=1
            followList()
        })
    }

    fun followList(){
        EasyHttp.post(this)
            .api(FollowListApi().setShow(20).setPage(page))
            .request(object : HttpCallback<HttpData<FollowListBean>>(this){
                override fun onSucceed(result: HttpData<FollowListBean>) {
                    super.onSucceed(result)
                    // Both finish calls run because the callback cannot tell whether a refresh or
                    // a load-more started the request.
                    mSmartRefreshLayout.finishRefresh()
                    mSmartRefreshLayout.finishLoadMore()
                    result.data.let {
                        val list = it.list
                        // Page 1 replaces the rows so a refresh drops stale entries; later pages
                        // append to what is already shown.
                        if (page==1){
                            myAttentionListAdapter.setNewInstance(list)
                        }else{
                            myAttentionListAdapter.addData(list)
                        }
                    }
                }

                override fun onFail(e: Exception) {
                    super.onFail(e)
                    // Undoes the increment from onLoadMore so the next load-more asks for the same
                    // page again: a failure on page 3 leaves page at 2, and the retry requests 3.
                    if (page > 1) page--
                    mSmartRefreshLayout.finishRefresh()
                    mSmartRefreshLayout.finishLoadMore()
                    toast(e.message)
                }
            })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        followList()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page=1
        followList()
    }
}
