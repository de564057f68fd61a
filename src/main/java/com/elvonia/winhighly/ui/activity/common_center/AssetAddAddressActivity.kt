/*
 * Collects an address name and an address, and posts them as a new user address when the confirm
 * button is tapped. The button stays disabled until both fields hold non-blank text, because one
 * shared text watcher re-checks both fields on every edit. A tap reads the trimmed values and
 * shows a progress dialog. The request callback hides the dialog; on success it returns result
 * code 1030 and closes the screen.
 */
package com.elvonia.winhighly.ui.activity.common_center

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.AddressListData
import com.elvonia.winhighly.http.api.GeNewUserAddressApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.manager.InputTextManager
import kotlinx.android.synthetic.main.asset_add_address_activity.*

class AssetAddAddressActivity :AppActivity() {

    // Both fields share one watcher because the button state depends on the pair, not on whichever
    // field just changed.
    override fun initData() {
        edit_address_name.addTextChangedListener(textWatcher)
        edit_address.addTextChangedListener(textWatcher)
    }

    override fun initView() {
        InputTextManager.with(this)
                .addView(edit_address_name)
                .addView(edit_address)
                .setMain(tv_confirm_add).build()

        setOnClickListener(tv_confirm_add)
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        if (view === tv_confirm_add) {
            showDialog()
            // Values are trimmed here just as in the watcher, so text made only of spaces never
            // reaches the request.
            var address = edit_address.getText().toString().trim()
            var addressName = edit_address_name.getText().toString().trim()
            // Argument order matters: the address comes first and the name second, matching
            // addNewUserAddress.
            addNewUserAddress(address,addressName)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.asset_add_address_activity
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        // Whitespace-only input counts as empty, so typing "  " into either field leaves the
        // button disabled.
        override fun afterTextChanged(s: Editable?) {
            tv_confirm_add.setEnabled(
                !TextUtils.isEmpty(edit_address_name.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_address.getText().toString().trim())
            )
        }
    }

    private fun addNewUserAddress(address: String,name : String) {

        var newAddress : GeNewUserAddressApi = GeNewUserAddressApi().setAddress(address)
            .setName(name)
        EasyHttp.post(this).api(newAddress)
            .request(object : HttpCallback<HttpData<AddressListData>>(this) {
                override fun onSucceed(result: HttpData<AddressListData>) {
                    super.onSucceed(result)
                    hideDialog()
                    toast("添加成功！")
                    // A caller that started this screen for a result receives 1030, which tells it
                    // an address was added.
                    setResult(1030)
                    finish()
                }

                // The screen stays open and keeps its input, so the user can retry after reading
                // the error message.
                override fun onFail(e: Exception) {
                    super.onFail(e)
                    hideDialog()
                    toast(e.message)
                }
            })

    }

}
