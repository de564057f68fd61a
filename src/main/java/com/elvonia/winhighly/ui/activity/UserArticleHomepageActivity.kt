/*
 * Shows one user's profile header and a paged list of their articles, both filled from a single
 * home page request per page, and lets the viewer follow or unfollow that user. The fields userId,
 * page and user are shared by every path: initView, onNewIntent, refresh, load more and a follow
 * success all funnel into getDetails, whose callback rebuilds the header through setUserInfo and
 * replaces or appends list rows. The follow button's selected flag carries the follow state
 * between follow, onClick and the request. initView must run before initData, because the callback
 * uses the views and myAdapter.
 */
package com.elvonia.winhighly.ui.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.UserHomePageBean
import com.elvonia.winhighly.http.api.FollowsWhoApi
import com.elvonia.winhighly.http.api.WhoHomePageApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.ui.adapter.UserArticleListAdapter
import com.elvonia.winhighly.utils.CloseRefreshUtils
import com.elvonia.winhighly.utils.LiveDataBus
import kotlinx.android.synthetic.main.activity_user_article_home_page.*

class UserArticleHomepageActivity : AppActivity(),OnRefreshLoadMoreListener,UserArticleListAdapter.OnDeleteListener {

    // Read from the "user_id" extra, falling back to 0 when the extra is absent, and sent with
    // every home page and follow request.
    private var userId = 0
    // One-based page number: refresh, a new intent and a follow success reset it to 1, onLoadMore
    // advances it before requesting, and a failed request rolls it back.
    private var page = 1
    // Stays null until the first successful load, so a delete before that leaves the count
    // unchanged.
    private var user:UserHomePageBean.UserInfoBean? = null
    // Created in initView; getDetails uses it inside its callback.
    private lateinit var myAdapter:UserArticleListAdapter
    override fun getLayoutId(): Int = R.layout.activity_user_article_home_page

    override fun isStatusBarDarkFont(): Boolean = true

    override fun initView() {
        userId = intent.getIntExtra("user_id", 0)
        userIndexSmartRefresh.setOnRefreshLoadMoreListener(this)
        setOnClickListener(tv_follow)
        userIndexRecyclerView.layoutManager = LinearLayoutManager(this)
        myAdapter = UserArticleListAdapter()
        myAdapter.setOnDeleteListener(this)
        userIndexRecyclerView.adapter =myAdapter
    }

    override fun initData() {
        getDetails()
    }

    // When an existing instance receives a new intent, page is reset so the new user's list
    // replaces the old rows instead of being appended to them.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            userId = it.getIntExtra("user_id", 0)
            page = 1
            getDetails()
        }

    }

    override fun onClick(view: View?) {
        super.onClick(view)
        if(view == tv_follow){
            if(!isLogin()){
                return
            }
            // op_type is 1 while the button is selected and 0 otherwise.
            EasyHttp.post(this).api(FollowsWhoApi()
                .setOp_type(if(tv_follow.isSelected) 1 else 0)
                .setUser_id(userId))
                .request(object : HttpCallback<HttpData<String>>(this) {
                    override fun onSucceed(result: HttpData<String>) {
                        super.onSucceed(result)
                        LiveDataBus.getInstance().with("refresh_list", String::class.java).postValue("")
                        // Passing the current selection flips the state: a selected button calls
                        // follow(true), which deselects it, shows the followed text and toasts;
                        // page 1 is then reloaded for fresh counts.
                        follow(tv_follow.isSelected,true)
                        page = 1
                        getDetails()
                    }

                    override fun onFail(e: Exception?) {
                        super.onFail(e)
                    }
                })
        }
    }

    private fun setUserInfo(userInfoBean: UserHomePageBean.UserInfoBean){
        user = userInfoBean
        tv_dynamic.text = String.format(getString(R.string.str_dynamic),userInfoBean.total.toString())
        tv_follow_num.text = userInfoBean.follows.toString()
        tv_collection_num.text = userInfoBean.collects.toString()
        tv_user_name.text = userInfoBean.nickname
        follow(userInfoBean.is_follow == 1,false)
        Glide.with(this).load(userInfoBean.head).into(iv_user_avatar)
        // Only is_me equal to 1 hides the button; any other value shows it.
        if(userInfoBean.is_me != 1){
            tv_follow.visibility = View.VISIBLE
        }else{
            tv_follow.visibility = View.GONE
        }
    }

    private fun getDetails(){
        EasyHttp.post(this).api(WhoHomePageApi()
            .setPage(page)
            .setShow(10)
            .setUser_id(userId))
            .request(object : HttpCallback<HttpData<UserHomePageBean>>(this) {
                override fun onSucceed(result: HttpData<UserHomePageBean>) {
                    super.onSucceed(result)
                    CloseRefreshUtils.close(userIndexSmartRefresh)
                    val data = result.data
                    val userInfoBean = data.user_info
                    setUserInfo(userInfoBean)
                    val articleListBean = data.list
                    // Page 1 replaces all rows, later pages append to them.
                    if(page == 1){
                        myAdapter.setNewInstance(articleListBean)
                    }else{
                        myAdapter.addData(articleListBean)
                    }
                    // itemCount covers every loaded row, so the empty view appears only when
                    // nothing at all has been loaded.
                    if(myAdapter.itemCount == 0){
                        myAdapter.setEmptyView(R.layout.item_empty_green_style_layout)
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    // Example: load more moves page from 2 to 3; if that fails page returns to 2,
                    // so the next load more asks for page 3 again. A failure on page 1 leaves it
                    // at 1.
                    if(page > 1) page--
                    CloseRefreshUtils.close(userIndexSmartRefresh)
                }
            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getDetails()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        getDetails()
    }

    // A selected follow button means the user is not followed yet
    private fun follow(isFollow:Boolean,isToast:Boolean){
        if(isFollow){
            tv_follow.isSelected = false
            tv_follow.text = getContext().getString(R.string.str_followed)
            if(isToast){
                ToastUtils.show(getString(R.string.str_followed_toast))
            }
        }else{
            tv_follow.isSelected = true
            tv_follow.text = getContext().getString(R.string.str_follow)
            if(isToast){
                ToastUtils.show(getString(R.string.str_followed_cancel_toast))
            }
        }
        // Posted on every call, including each setUserInfo after a load, not only after a tap.
        LiveDataBus.getInstance().with("refresh_list", String::class.java).postValue("follow")
    }


    override fun onDeleteSuccess() {
        if(user != null){
            // user.total is decremented too, so each delete counts down from the last one.
            val total = --user!!.total
            tv_dynamic.text = String.format(getString(R.string.str_dynamic),total.toString())
        }
    }
}
