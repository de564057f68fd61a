/*
 * Shows the user's saved addresses in a list and lets them add, edit or delete an entry, or change
 * its default flag. The list is fetched from AddressListApi on every onResume and pushed into the
 * adapter, which initView must have created first. Row buttons either open AddAddressActivity or
 * send an AddressOperationsApi request, and a successful request reloads the whole list. When the
 * screen is started with the "type" extra equal to 1, tapping a row instead returns that
 * AddressBean to the caller under the "data" key and closes the screen.
 */
package com.elvonia.winhighly.ui.activity

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.elvonia.base.BaseDialog
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.AddressBean
import com.elvonia.winhighly.http.api.AddressListApi
import com.elvonia.winhighly.http.api.AddressOperationsApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.ui.adapter.AddressManagerAdapter
import com.elvonia.winhighly.ui.dialog.DaMiMessageDialog

import kotlinx.android.synthetic.main.activity_address_manager.*

class AddressManagerActivity : AppActivity(), OnItemClickListener, OnItemChildClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_address_manager
    }

    // Read from the "type" extra in initView. Only the value 1 changes behaviour: it switches
    // plain row taps into select-and-return mode.
    var type = 0
    override fun initView() {
        type = getInt("type")
        recycler_view.layoutManager = LinearLayoutManager(this)
        // The adapter starts empty, and rows arrive only through getData.
        adapter = AddressManagerAdapter(R.layout.adapter_address_manager, ArrayList())
        adapter.addChildClickViewIds(
            R.id.tv_edit,
            R.id.tv_del,
            R.id.tv_select_default_address
        )
        recycler_view.setAdapter(adapter)
        adapter.setOnItemChildClickListener(this)
        adapter.setOnItemClickListener(this)
    }

    override fun initData() {
        setOnClickListener(R.id.btn_add)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including after returning from AddAddressActivity, so added or
        // edited addresses appear without a manual refresh.
        getData()
    }

    private fun getData() {
        EasyHttp.post(this)
            .api(AddressListApi())
            .request(object : HttpCallback<HttpData<AddressBean?>?>(this) {
                override fun onSucceed(data: HttpData<AddressBean?>?) {
                    super.onSucceed(data)
                    val list = data?.data?.list
                    adapter.setNewInstance(list)
                    // Set after the data so that the placeholder layout shows whenever the
                    // returned list is empty.
                    adapter.setEmptyView(R.layout.item_empty_green_style_layout)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    showTipsError(e?.message)
                }
            })
    }

    // Assigned in initView. getData and the click handlers assume it is already set.
    lateinit var adapter: AddressManagerAdapter

    /**
     * 操作 删除、设为默认地址
     */
    private fun addressOperation(addressID: String, type: Int) {
        // The type parameter here is the operation code and shadows the screen's type field. On
        // success the server message is shown and the list is fetched again rather than edited
        // locally.
        EasyHttp.post(this)
            .api(AddressOperationsApi().setAddressId(addressID)?.setOperationType(type))
            .request(object : HttpCallback<HttpData<Any?>?>(this) {
                override fun onSucceed(data: HttpData<Any?>?) {
                    super.onSucceed(data)
                    showTipsSuccess(data?.message)
                    getData()
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    showTipsError(e?.message)
                }
            })
    }


    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.btn_add -> {
                AddAddressActivity.start(this, null)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        val item = adapter.getItem(position)
        val bean = item as AddressBean
        // In any other mode a plain row tap does nothing, and only the child buttons act.
        if (type == 1) {
            val intent = Intent()
            intent.putExtra("data", bean)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        val item = adapter.getItem(position)
        val bean = item as AddressBean
        when (view.id) {
            R.id.tv_edit -> {
                AddAddressActivity.start(this, bean)
            }
            R.id.tv_del -> {
                DaMiMessageDialog.Builder(this)
                    .setTitle( "你是否确认删除该地址？")
                    .setListener(object : DaMiMessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog) {
                            dialog.dismiss()
                            // The delete request uses operation code 1 and is sent only after
                            // confirmation. The dialog is non-cancelable, so the back key or an
                            // outside tap does not dismiss it.
                            addressOperation(bean.address_id, 1)
                        }

                        override fun onCancel(dialog: BaseDialog) {
                            super.onCancel(dialog)
                        }
                    })
                    .setCancelable(false)
                    ?.show()
            }
            R.id.tv_select_default_address -> {
                // Chooses the code from the current flag: is_default 1 sends code 3, and any other
                // value sends code 2.
                addressOperation(
                    bean.address_id,
                    if (bean.is_default == 1) 3 else 2
                )
            }
        }

    }
}
