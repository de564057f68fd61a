/*
 * Manages the sub-accounts of the project whose id is held in
 * EngineeringBasicInfoActivity.my_xm_id. initData fetches the staff list with GetMyStaffApi and
 * replaces the adapter's rows, while the add button only appends a blank row locally. Deleting a
 * saved row calls DeleteStaffApi and then fetches again, and the permission button checks the
 * phone in the row before opening one of two permission screens with request code 200. A RESULT_OK
 * from those screens triggers another fetch. currentPosition is shared between the delete click
 * handler and deleteStaff's success callback.
 */
package com.elvonia.winhighly.ui.activity.engineering

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.MyEmployeesBean
import com.elvonia.winhighly.http.api.DeleteStaffApi
import com.elvonia.winhighly.http.api.GetMyStaffApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.ui.dialog.TipsTitleDialog
import com.elvonia.winhighly.utils.MobileUtils
import java.util.IdentityHashMap

class ChildAccountManagerActivity : AppActivity() {

    /**
     * Set by the delete handler just before deleteStaff and read in its success callback, so only
     * one pending delete position is held at a time.
     */
    var currentPosition: Int = 0
    lateinit var myAdapter: MyRecyclerAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_child_account_manager
    }

    /**
     * Stays true only until the first successful fetch, so the blank starter row is added at most
     * once; later fetches that return no rows leave the list empty.
     */
    private var isFirst = true

    override fun initView() {
        setTitle(R.string.str_child_account_manager)
        findViewById<TextView>(R.id.tvAccountPhone).text = getUserInfo().mobile
        // Read once when the view is built; adding or deleting rows here does not update this
        // number.
        findViewById<TextView>(R.id.tvCurrentNumber).text = EngineeringBasicInfoActivity.quantity.toString()
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        myAdapter = MyRecyclerAdapter()
        // Child clicks reach setOnItemChildClickListener only for ids registered here.
        myAdapter.addChildClickViewIds(R.id.tvAddPermission, R.id.iv_delete)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = myAdapter
        setOnClickListener(findViewById<LinearLayout>(R.id.llAdd))
        myAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    val dialogDouble = TipsTitleDialog(
                        this@ChildAccountManagerActivity,
                        R.style.messageDialog,
                        "是否确认删除该子账户",
                        "",
                        "确认",
                        "",
                        true
                    )
                    dialogDouble.show()
                    dialogDouble.tvOk.setOnClickListener {
                        dialogDouble.dismiss()
                        // position is the one captured when the icon was tapped, and the item is
                        // looked up when the dialog is confirmed.
                        val item = myAdapter.getItem(position)
                        // Saved accounts are deleted on the server, unsaved rows only locally
                        if (item?.phone != null) {
                            currentPosition = position
                            // Appending an empty string turns the numeric id into its decimal
                            // text, e.g. 15 becomes "15".
                            deleteStaff(item.id.toString() + "")
                        } else {
                            myAdapter.removeAt(position)
                            myAdapter.notifyDataSetChanged()
                        }
                    }
                }
                R.id.tvAddPermission -> {
                    // The number is read from the row's EditText, so saved rows pass their locked
                    // server phone and unsaved rows pass what was typed.
                    val et = myAdapter.getViewByPosition(position, R.id.etChildAccountPhone) as EditText
                    val phone = et.text.toString()
                    if (TextUtils.isEmpty(phone)) {
                        toast(R.string.str_hint_phone)
                        return@setOnItemChildClickListener
                    }
                    // Empty input is checked first, so MobileUtils only ever sees non-empty text.
                    if (!MobileUtils.isMobileNO(phone)) {
                        toast(R.string.str_hint_correct_phone)
                        return@setOnItemChildClickListener
                    }
                    val item = myAdapter.getItem(position)
                    val intent = Intent()
                    intent.putExtra("phone", phone)
                    intent.putExtra("xm_id", EngineeringBasicInfoActivity.my_xm_id + "")
                    // Same saved or unsaved split as delete: saved rows open the permission
                    // manager with their id as st_id, and unsaved rows open the add screen.
                    if (item?.phone != null) {
                        intent.setClass(
                            this@ChildAccountManagerActivity,
                            ChildAccountPermissionManagerActivity::class.java
                        )
                        intent.putExtra("st_id", item.id.toString() + "")
                    } else {
                        intent.setClass(
                            this@ChildAccountManagerActivity,
                            AddChildAccountPermissionActivity::class.java
                        )
                    }
                    // Matched by the 200 branch in onActivityResult.
                    startActivityForResult(intent, 200)
                }
            }
        }
    }

    override fun initData() {
        getMyStaff(EngineeringBasicInfoActivity.my_xm_id)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view) {
            findViewById<LinearLayout>(R.id.llAdd) -> {
                // Appended locally only, and nothing is sent to the server here; convert shows the
                // bean as an editable row when its id is 0.
                val listBean = MyEmployeesBean.ListBean()
                myAdapter.addData(listBean)
            }
        }
    }

    private fun getMyStaff(xm_id: String?) {
        // The !! on xm_id throws if the project id is null.
        EasyHttp.post(this)
            .api(GetMyStaffApi().setXm_id(xm_id!!))
            .request(object : HttpCallback<HttpData<MyEmployeesBean>>(this) {
                override fun onSucceed(result: HttpData<MyEmployeesBean>) {
                    super.onSucceed(result)
                    val data = result.getData()
                    val list = data.list
                    // setNewInstance replaces the whole list, so blank local rows that were not
                    // saved disappear on every fetch.
                    this@ChildAccountManagerActivity.myAdapter.setNewInstance(list)
                    // On first load with no accounts, show one empty row to fill in
                    if (myAdapter.itemCount == 0 && isFirst == true) {
                        val listBean = MyEmployeesBean.ListBean()
                        myAdapter.addData(listBean)
                    }
                    isFirst = false
                }
            })
    }


    fun deleteStaff(st_id: String?) {
        EasyHttp.post(this)
            .api(DeleteStaffApi().setSt_id(st_id!!))
            .request(object : HttpCallback<HttpData<*>>(this) {
                override fun onSucceed(result: HttpData<*>) {
                    super.onSucceed(result)
                    // The row is removed at once for feedback, then the fetch that follows
                    // replaces the list with the server's copy.
                    myAdapter.removeAt(currentPosition)
                    myAdapter.notifyDataSetChanged()
                    getMyStaff(EngineeringBasicInfoActivity.my_xm_id)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for request 200 fetches again; a cancelled screen leaves the rows as
        // they are.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                200 -> {
                    getMyStaff(EngineeringBasicInfoActivity.my_xm_id)
                }
            }
        }
    }

    class MyRecyclerAdapter :
        BaseQuickAdapter<MyEmployeesBean.ListBean, BaseViewHolder>(R.layout.item_adapter_add_child_account) {

        /**
         * Keyed by object identity, so each blank bean keeps its own typed number even if two
         * beans compare equal, and the text survives view recycling.
         */
        private val typedPhones = IdentityHashMap<MyEmployeesBean.ListBean, String>()

        override fun convert(holder: BaseViewHolder, item: MyEmployeesBean.ListBean) {
            // Titles are numbered from the adapter position, so position 0 gets suffix 1.
            holder.setText(
                R.id.tvChildAccountTitle,
                "子账户" + (holder.adapterPosition + 1)
            )
            val etChildAccountPhone = holder.getView<EditText>(R.id.etChildAccountPhone)
            // id 0 marks an unsaved row, which stays editable and keeps its typed number. Saved
            // rows are locked to the server phone.
            (etChildAccountPhone.tag as? TextWatcher)?.let { etChildAccountPhone.removeTextChangedListener(it) }
            if (item.id == 0) {
                etChildAccountPhone.isEnabled = true
                // Runs after the old watcher is removed and before the new one is attached, so
                // restoring the text does not write back into the map.
                etChildAccountPhone.setText(typedPhones[item] ?: "")
                val watcher = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        typedPhones[item] = s?.toString() ?: ""
                    }
                }
                etChildAccountPhone.addTextChangedListener(watcher)
                etChildAccountPhone.tag = watcher
            } else {
                etChildAccountPhone.isEnabled = false
                etChildAccountPhone.setText(item.phone)
                // No watcher is attached to saved rows, so the tag is cleared and the next bind
                // has nothing to remove.
                etChildAccountPhone.tag = null
            }
        }

    }

}
