/*
 * Lists the goods available to an experience shop and lets the user apply for one. initData calls
 * getData, which posts ExperienceGoodsApi and replaces the adapter's rows with the returned beans.
 * Tapping tv_confirm on a row whose status is "0" passes that row's gid to sendApply, which posts
 * ApplyExperienceGoodsApi, shows the server message and then calls getData again. Each request
 * shows the loading dialog first and hides it in both its success and failure callbacks.
 */
package com.elvonia.winhighly.ui.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.ExShopManagerBean
import com.elvonia.winhighly.http.api.ApplyExperienceGoodsApi
import com.elvonia.winhighly.http.api.ExperienceGoodsApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.ui.adapter.ExpericeShopManagerAdapter

/**
 * @des 体验店管理
 */
class ExpericeShopManagerActivity :AppActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_experice_shop_manager
    }
    /**
     * Built lazily on first use in initView, starting from an empty list that getData later
     * replaces.
     */
    val adapter by lazy {
        ExpericeShopManagerAdapter(
            R.layout.adapter_experice_shop_manager,
            ArrayList()
        )
    }
    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        // BaseQuickAdapter delivers child clicks only for view ids registered this way, so without
        // this line the listener below never sees tv_confirm.
        adapter.addChildClickViewIds(R.id.tv_confirm)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter.setEmptyView(com.elvonia.winhighly.R.layout.item_empty_green_style_layout)
        adapter.setOnItemChildClickListener(object :OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                if (view.id==R.id.tv_confirm){
                    val item = adapter.getItem(position) as ExShopManagerBean
                    // Rows with any status other than "0" ignore the tap, so an apply request is
                    // only sent from that state.
                    if (item.status=="0"){
                        sendApply(item.gid)
                    }
                }
            }

        })
    }

    override fun initData() {
        getData()
    }
    private fun getData(){
        showDialog()
        EasyHttp.post(this)
            .api(ExperienceGoodsApi())
            .request(object : HttpCallback<HttpData<List<ExShopManagerBean>>>(this) {
                override fun onSucceed(result: HttpData<List<ExShopManagerBean>>?) {
                    hideDialog()
                    // setNewInstance swaps the whole list rather than appending; the nullable cast
                    // lets a missing data field pass through as null instead of throwing.
                    adapter.setNewInstance(result?.data as MutableList<ExShopManagerBean>?)
                }

                override fun onFail(e: Exception?) {
                    hideDialog()
                    toast(e?.message)
                }
            })
    }
    private fun sendApply(gid:String){
        showDialog()
        EasyHttp.post(this)
            .api(ApplyExperienceGoodsApi().setGoods_id(gid))
            .request(object : HttpCallback<HttpData<Any>>(this) {
                override fun onSucceed(result: HttpData<Any>?) {
                    hideDialog()
                    toast(result?.message)
                    // Reloads the full list after a successful apply so every row shows the status
                    // the server now reports.
                    getData()
                }

                override fun onFail(e: Exception?) {
                    hideDialog()
                    toast(e?.message)
                }
            })
    }
}
