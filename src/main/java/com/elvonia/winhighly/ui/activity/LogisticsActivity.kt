/*
 * Shows shipping details for one order. start passes the order id as an "id" extra, and initView
 * reads it back and binds an empty list adapter. initData then posts LogisticsDetailsApi with that
 * id. On success, the tracking number and carrier name fill the two text views, and the returned
 * list replaces the adapter's items.
 */
package com.elvonia.winhighly.ui.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.LogisticsDetailsBean
import com.elvonia.winhighly.http.api.LogisticsDetailsApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.ui.adapter.LogisticsAdapter
import kotlinx.android.synthetic.main.activity_logistics.*

/**
 *    desc   : 物流信息
 */
class LogisticsActivity : AppActivity() {
    lateinit var adapter: LogisticsAdapter
    var orderId: String = ""

    companion object {
        /**
         * A null context is ignored and no screen opens.
         */
        fun start(context: Context?,id: String) {
            if (context == null) return
            val intent = Intent(context, LogisticsActivity::class.java)
            intent.putExtra("id", id)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_logistics
    }

    override fun initView() {
        // This must run before initData, because getData sends this value; the key matches the
        // extra written by start.
        orderId = getString("id")
        recycler_view.layoutManager = LinearLayoutManager(context)
        adapter = LogisticsAdapter(R.layout.adapter_logistics, arrayListOf())
        recycler_view.adapter = adapter
    }

    override fun initData() {
        getData(orderId)
    }

    fun getData(orderId: String) {
        EasyHttp.post(this)
            .api(LogisticsDetailsApi().setOrder_id(orderId))
            .request(object : HttpCallback<HttpData<LogisticsDetailsBean>>(this) {
                override fun onSucceed(data: HttpData<LogisticsDetailsBean>?) {
                    super.onSucceed(data)
                    val bean = data?.data
                    tv_code.text = bean?.di_number
                    tv_name.text = bean?.di_name
                    // setNewInstance swaps in the returned list as a whole, so each successful
                    // call replaces the rows rather than appending to them.
                    adapter.setNewInstance(bean?.list)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                }

            })
    }
}
