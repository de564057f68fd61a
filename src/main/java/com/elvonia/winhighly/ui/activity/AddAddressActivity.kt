/*
 * Adds a new shipping address or edits an existing one through the same form and the same save
 * request. start passes an AddressBean under the data key when editing and nothing when adding;
 * initView reads it back under the same key. initData then copies the bean's fields into the
 * inputs and keeps its address_id. The save button sends all four texts plus the default switch,
 * and addressId decides both the id sent and whether success reads as added or modified. The
 * region field can be filled from AddressDialog.
 */
package com.elvonia.winhighly.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import com.elvonia.base.BaseDialog
import com.elvonia.dami.R
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.widget.view.SwitchButton
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.AddressBean
import com.elvonia.winhighly.http.api.EditAddressApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.manager.InputTextManager
import com.elvonia.winhighly.other.IntentKey
import com.elvonia.winhighly.ui.dialog.AddressDialog
import com.elvonia.winhighly.widget.DamiButtonEnter

/**
 * describe:新增地址
 */
class AddAddressActivity : AppActivity() {
    /**
     * Null means add mode; it is set only in initView from the intent extra.
     */
    var addressBean: AddressBean? = null
    /**
     * Stays empty for a new address, so an empty address_id is sent; initData replaces it with the
     * edited address's id.
     */
    private var addressId = ""
    override fun getLayoutId(): Int {
        return com.elvonia.winhighly.R.layout.activity_add_address
    }

    override fun initView() {
        addressBean = getSerializable("data") as AddressBean?
        setOnClickListener(R.id.btn_save, R.id.select_address)
        InputTextManager.with(this)
            .addView(findViewById<EditText>(com.elvonia.winhighly.R.id.editName)!!)
            .addView(findViewById<EditText>(com.elvonia.winhighly.R.id.editTel)!!)
            .addView(findViewById<EditText>(com.elvonia.winhighly.R.id.editAddress)!!)
            .addView(findViewById<EditText>(com.elvonia.winhighly.R.id.select_address)!!)
            .setMain(findViewById<DamiButtonEnter>(com.elvonia.winhighly.R.id.btn_save)!!)
            .setAlpha(true)
            .build()
    }

    override fun initData() {
        if (addressBean != null) {
            // In edit mode address_id must be non-null: the !! throws a NullPointerException
            // otherwise, before any field is filled.
            addressId = addressBean?.address_id!!
            findViewById<EditText>(com.elvonia.winhighly.R.id.editName)!!.setText(addressBean?.post_user_name)
            findViewById<EditText>(com.elvonia.winhighly.R.id.editTel)!!.setText(addressBean?.post_mobile)
            findViewById<EditText>(com.elvonia.winhighly.R.id.editAddress)!!.setText(addressBean?.address)
            findViewById<EditText>(com.elvonia.winhighly.R.id.select_address)!!.setText(addressBean?.address_city)
            val button = findViewById<SwitchButton>(com.elvonia.winhighly.R.id.btnSwitch)
            // Only is_default equal to 1 checks the switch; 0 or any other value leaves it off.
            button.isChecked = addressBean?.is_default == 1
        }
    }

    private fun addAddress() {
        // The switch is sent as 1 when checked and 0 otherwise, and address_id is the empty string
        // for a new address.
        EasyHttp.post(this)
            .api(
                EditAddressApi()
                    .setPost_user_name(findViewById<EditText>(com.elvonia.winhighly.R.id.editName)!!.text.toString())
                    .setPost_mobile(findViewById<EditText>(com.elvonia.winhighly.R.id.editTel)!!.text.toString())
                    .setAddress(findViewById<EditText>(com.elvonia.winhighly.R.id.editAddress)!!.text.toString())
                    .setAddress_city(findViewById<EditText>(com.elvonia.winhighly.R.id.select_address)!!.text.toString())
                    .setIs_default(if (findViewById<SwitchButton>(com.elvonia.winhighly.R.id.btnSwitch)!!.isChecked) 1 else 0)
                    .setAddress_id(addressId)
            )
            .request(object : HttpCallback<HttpData<Any?>?>(this) {
                override fun onSucceed(result: HttpData<Any?>?) {
                    super.onSucceed(result)
                    // Example: opened from start with a null bean, addressId is empty, so the tip
                    // reads 添加成功; opened with a bean it reads 修改成功.
                    showTipsSuccess(if (TextUtils.isEmpty(addressId)) "添加成功" else "修改成功")
                    finish()
                }

                // The activity finishes only on success; a failure shows the error and keeps the
                // form filled.
                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    showTipsError(e?.message)
                }
            })
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.btn_save -> addAddress()
            R.id.select_address -> AddressDialog.Builder(activity)
                .setListener(object : AddressDialog.OnListener {
                    override fun onSelected(
                        dialog: BaseDialog?,
                        province: String?,
                        city: String?,
                        area: String?,
                        provinceCode: String?,
                        cityCode: String?,
                        areaCode: String?
                    ) {
                        // Joins the three names with single spaces, so province A, city B and area
                        // C give "A B C". The string template writes a null name as the text null,
                        // and the three codes are not used.
                        findViewById<EditText>(com.elvonia.winhighly.R.id.select_address)!!.setText(
                            "$province $city $area"
                        )
                        dialog!!.dismiss()
                    }

                }).show()
            else -> {
            }
        }
    }


    companion object {
        /**
         * 新增地址参数
         */
        fun start(context: Context?, addressBean: AddressBean?) {
            // With a null bean no extra is put, so the new screen opens in add mode; with a null
            // context no activity is started.
            val intent = Intent(context, AddAddressActivity::class.java)
            if (addressBean != null) {
                intent.putExtra(IntentKey.DATA, addressBean)
            }
            context?.startActivity(intent)
        }
    }


}
