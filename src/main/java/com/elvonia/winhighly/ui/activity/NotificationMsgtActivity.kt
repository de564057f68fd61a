/*
 * Shows notices as a paged list with pull-to-refresh and load-more, and tapping a notice opens its
 * web_url in BrowserActivityKt. The page field is state shared by the refresh callbacks and the
 * response handler: onRefresh sets it to 1, onLoadMore raises it, and getNoticeList reads it to
 * build the request. The response handler reads it again to choose between replacing and appending
 * the adapter data. A "readMessage" event on LiveDataBus marks matching unread items as read, so
 * the list updates without a new request.
 */
package com.elvonia.winhighly.ui.activity

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.NoticeListBean
import com.elvonia.winhighly.http.api.NoticeListApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.ui.adapter.NotificationMsgAdapter
import com.elvonia.winhighly.utils.CloseRefreshUtils
import com.elvonia.winhighly.utils.LiveDataBus
import kotlinx.android.synthetic.main.activity_my_msg.*

class NotificationMsgtActivity : AppActivity(), OnRefreshLoadMoreListener {
    // The page number starts at 1 and is read again when the response arrives, so the response
    // handler uses the value it has at that time.
    private var page = 1
    private lateinit var notificationMsgAdapter: NotificationMsgAdapter

    override fun getLayoutId(): Int = R.layout.activity_my_msg

    override fun initView() {

    }

    override fun initData() {
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this)
        recyclerview.layoutManager= LinearLayoutManager(this)
        notificationMsgAdapter= NotificationMsgAdapter(ArrayList())
        recyclerview.adapter=notificationMsgAdapter
        notificationMsgAdapter.setEmptyView(R.layout.item_empty_green_style_layout)
        notificationMsgAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter.getItem(position) as NoticeListBean).web_url?.let { BrowserActivityKt.start(this@NotificationMsgtActivity, it) }
        }
        // This fires onRefresh through the listener set above, so the first load is made with page
        // 1.
        mSmartRefreshLayout.autoRefresh()
        // Mark the notice whose page was opened as read
        LiveDataBus.getInstance()
            .with("readMessage", String::class.java)
            .observe(this, Observer { message: String ->
                run {
                    // Items are matched by web_url, the same string the browser was opened with.
                    // Only items still at is_read 0 change, and every match is updated, not just
                    // the first.
                    val data = notificationMsgAdapter.data
                    for (i in data.indices) {
                        if (data[i].web_url == message && data[i].is_read == 0) {
                            notificationMsgAdapter.data[i].is_read = 1
                            notificationMsgAdapter.notifyDataSetChanged()
                        }
                    }
                }
            })
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        getNoticeList()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getNoticeList()
    }

    fun getNoticeList() {
        // Each request asks for 20 notices for the current page.
        EasyHttp.post(this)
            .api(NoticeListApi().setShow(20).setPage(page))
            .request(object : HttpCallback<HttpData<List<NoticeListBean>>>(this) {
                override fun onSucceed(result: HttpData<List<NoticeListBean>>?) {
                super.onSucceed(result)
                CloseRefreshUtils.close(mSmartRefreshLayout)
                    result!!.data.run {
                        val messageList=this as MutableList< NoticeListBean>
                        // Page 1 replaces the whole list, so a pull-to-refresh drops old items.
                        // Later pages are appended to what is already shown.
                        if (page==1){
                            notificationMsgAdapter.setNewInstance(messageList)
                        }else{
                            notificationMsgAdapter.addData(messageList)
                        }

                    }
            }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    CloseRefreshUtils.close(mSmartRefreshLayout)
                    // This undoes the increment from onLoadMore: if page 3 fails, page goes back
                    // to 2 and the next load-more asks for 3 again. Page 1 stays as it is.
                    if (page > 1) page--
                    e?.let { ToastUtils.showShort(e.message) }
                }
            })
    }
}
