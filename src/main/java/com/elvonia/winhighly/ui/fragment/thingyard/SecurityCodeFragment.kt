/*
 * Shows a paged list of rows for one goods id and lets the user open a QR code link for each row.
 * The `type` value picks the adapter, row layout, request filter and dialog title. Pull-to-refresh
 * and load-more both set `page` and go through `getData` to `redpacketList`, which fills the
 * active adapter. A Download tap shows the row's `qrcode` if it has one; otherwise
 * `getQrcodeDownloadLink` fetches it first. An empty list opens `AddRedEnvelopeActivity` with
 * request code 110, and a RESULT_OK reply reloads from page 0.
 */
package com.elvonia.winhighly.ui.fragment.thingyard

import android.app.Activity
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvonia.framwork.ui.adapter.RedEnvelopeManagerAdapter
import com.elvonia.framwork.ui.adapter.SecurityCodeAdapter
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.TitleBarFragment
import com.elvonia.winhighly.bean.RedPacketListBean
import com.elvonia.winhighly.http.api.GetQrcodeDownloadLinkApi
import com.elvonia.winhighly.http.api.RedpacketListApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.other.StringUtils
import com.elvonia.winhighly.ui.activity.thingyard.AddRedEnvelopeActivity
import com.elvonia.winhighly.ui.activity.thingyard.IssueDetailActivity
import com.elvonia.winhighly.ui.activity.thingyard.RedEnvelopeManagerActivity
import com.elvonia.winhighly.ui.dialog.DownloadCodeDialog
import com.elvonia.winhighly.utils.CloseRefreshUtils
import kotlinx.android.synthetic.main.fragment_security_code.*

import org.json.JSONObject

class SecurityCodeFragment : TitleBarFragment<RedEnvelopeManagerActivity>(), OnRefreshLoadMoreListener {
    /**
     * Defaults to 2 until `newInstance` overwrites it. A value of 2 selects
     * `RedEnvelopeManagerAdapter`, and any other value selects `SecurityCodeAdapter`. The same
     * value is also sent as the list filter.
     */
    var type: Int = 2

    var goodsId: String = ""

    companion object {
        fun newInstance(type: Int, goodsId: String): SecurityCodeFragment {
            val fragment = SecurityCodeFragment()
            fragment.type = type
            fragment.goodsId = goodsId
            return fragment
        }
    }

    /**
     * Zero-based page index. `redpacketList` multiplies it by 20 to build the request value, so
     * page 2 sends 40.
     */
    var page: Int = 0
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The index is advanced before the request is made. `onFail` steps it back, so the next
        // load-more asks for the same page again.
        page++
        getData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 0 makes the success callback replace the list instead of appending to it.
        page = 0
        getData()
    }

    /**
     * `initData` sets up only the adapter that matches `type`. Reading the other one throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var adapter: RedEnvelopeManagerAdapter
    lateinit var securityCodeAdapter: SecurityCodeAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_security_code
    }

    /**
     * Only the listener and layout manager are set here. `initData` attaches the adapter
     * afterwards.
     */
    override fun initView() {
        refreshLayout.setOnRefreshLoadMoreListener(this)
        recyclerview.layoutManager = LinearLayoutManager(activity)
    }

    override fun initData() {
        if (type == 2) {
            adapter = RedEnvelopeManagerAdapter(R.layout.adapter_red_envelope_manager, ArrayList())
            recyclerview.adapter = adapter

            // Only clicks on these two view ids reach the listener below.
            adapter.addChildClickViewIds(R.id.tv_issued_detail, R.id.tv_download)
            adapter.setOnItemChildClickListener { adapter, view, position ->
                val bean = adapter.getItem(position) as RedPacketListBean
                when (view.id) {
                    R.id.tv_issued_detail -> {
                        val intent = Intent(activity, IssueDetailActivity::class.java)
                        intent.putExtra("id", bean.id)
                        startActivity(intent)
                    }
                    R.id.tv_download -> {
                        // A row that already carries a link opens the dialog at once. Otherwise
                        // the link is fetched by `qrcode_id` first.
                        if (StringUtils.isNotEmpty(bean.qrcode)) {
                            showDownloadCode(bean.qrcode)
                        } else {
                            getQrcodeDownloadLink(bean.qrcode_id)
                        }
                    }
                    else -> {
                    }
                }
            }
        } else {
            securityCodeAdapter = SecurityCodeAdapter(R.layout.adapter_security_code, ArrayList())
            recyclerview.adapter = securityCodeAdapter

            securityCodeAdapter.addChildClickViewIds(R.id.tv_download)
            securityCodeAdapter.setOnItemChildClickListener { adapter, view, position ->
                val bean = adapter.getItem(position) as RedPacketListBean
                when (view.id) {
                    R.id.tv_download -> {
                        if (StringUtils.isNotEmpty(bean.qrcode)) {
                            showDownloadCode(bean.qrcode)
                        } else {
                            getQrcodeDownloadLink(bean.qrcode_id)
                        }
                    }
                    else -> {
                    }
                }
            }
        }
        // This runs after the adapter is attached because the refresh leads to `onSucceed`, which
        // reads that adapter.
        refreshLayout.autoRefresh()
    }

    private fun showDownloadCode(qrcode: String) {
        // A type of 1 gets the "sy" title, and every other type gets the "fw" title.
        val title: String = if (type == 1) {
            getString(R.string.str_download_sy_qr)
        } else {
            getString(R.string.str_download_fw_qr)
        }
        DownloadCodeDialog.Builder(activity)
                .setTitle(title)
                .setLink(qrcode)
                .show()
    }

    fun getData() {
        redpacketList()
    }

    private fun redpacketList() {
        // The request carries the goods id, the offset `page * 20` and `type`.
        EasyHttp.post(this)
                .api(RedpacketListApi().setGoods_id(goodsId).setPage(page * 20).setType(type))
                .request(object : HttpCallback<HttpData<List<RedPacketListBean>>>(this) {
                    override fun onSucceed(result: HttpData<List<RedPacketListBean>>?) {
                        super.onSucceed(result)
                        // The refresh or load-more indicator is closed first, both on success and
                        // in `onFail`.
                        CloseRefreshUtils.close(refreshLayout)
                        if (result != null) {
                            val data = result.data!!
                            // The intent is built on every success but is only launched when the
                            // list is empty.
                            val intent = Intent(activity, AddRedEnvelopeActivity::class.java)
                            intent.putExtra("id", goodsId)
                            if (type == 2) {
                                // Page 0 replaces the whole list, and later pages are appended to
                                // it.
                                if (page == 0) {
                                    adapter.setList(data)
                                } else {
                                    adapter.addData(data)
                                }

                                // The count is checked after the update. An empty later page
                                // leaves earlier rows in place, so this only fires when page 0
                                // comes back empty. The launch passes extra type 0 for type 2 and
                                // type 1 otherwise. Request code 110 is the one `onActivityResult`
                                // listens for.
                                if (adapter.itemCount == 0) {
                                    intent.putExtra("type", 0)
                                    startActivityForResult(intent, 110)
                                    adapter.setEmptyView(R.layout.include_empty)
                                }
                            } else {
                                if (page == 0) {
                                    securityCodeAdapter.setList(data)
                                } else {
                                    securityCodeAdapter.addData(data)
                                }

                                if (securityCodeAdapter.itemCount == 0) {
                                    intent.putExtra("type", 1)
                                    startActivityForResult(intent, 110)
                                    securityCodeAdapter.setEmptyView(R.layout.include_empty)
                                }
                            }
                        }
                    }

                    override fun onFail(e: Exception?) {
                        super.onFail(e)
                        CloseRefreshUtils.close(refreshLayout)
                        // Undoes the increment from `onLoadMore`; for example, a failed page 3
                        // goes back to 2. On refresh the page is already 0, so it stays 0.
                        if (page > 0) page--
                    }
                })
    }

    private fun getQrcodeDownloadLink(qrcode_id: String) {
        EasyHttp.post(this)
                .api(GetQrcodeDownloadLinkApi().setQrcode_id(qrcode_id))
                .request(object : HttpCallback<String>(this) {
                    override fun onSucceed(result: String?) {
                        super.onSucceed(result)
                        // The response is parsed by hand as raw JSON. A `code` of 200 means
                        // success, and any other code shows the server's `message` as a toast.
                        val jsonObject = JSONObject(result!!)
                        if (jsonObject.getInt("code") == 200) {
                            // When `data` is the literal text "[]", nothing is shown.
                            if ("[]" == jsonObject.getString("data")) {
                            } else {
                                val data = jsonObject.getJSONObject("data")
                                val qrcode = data.getString("qrcode")
                                // An empty `qrcode` shows a "please wait" toast instead of opening
                                // the dialog.
                                if (StringUtils.isNotEmpty(qrcode)) {
                                    showDownloadCode(qrcode)
                                } else {
                                    toast(getString(R.string.str_please_wait))
                                }
                            }
                        } else {
                            toast(jsonObject.getString("message"))
                        }
                    }

                    override fun onFail(e: Exception?) {
                        super.onFail(e)
                    }
                })
    }

    // 不使用父类的
    override fun isStatusBarEnabled(): Boolean {
        // Returns the opposite of whatever the parent class returns.
        return !super.isStatusBarEnabled()
    }

    /**
     * Public way to reload from page 0, because `autoRefresh` ends up in `onRefresh`.
     */
    fun refreshData() {
        refreshLayout.autoRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both a RESULT_OK reply and request code 110 are needed, so only the
        // `AddRedEnvelopeActivity` launch above can trigger this reload.
        if (resultCode == Activity.RESULT_OK && requestCode == 110) {
            // 刷新页面
            refreshLayout.autoRefresh()
        }
    }
}
