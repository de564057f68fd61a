/*
 * Shows a bottom-anchored dialog that lists refund reason strings loaded from the server, lets the
 * user pick one and reports the confirmed choice to an OnListener. Calling setData stores an
 * optional preset reason and starts the request that fills the list, so the list stays empty until
 * it is called. When the request succeeds, the rows are installed and any row equal to the preset
 * is marked. Taps on rows go to RefundListAdapter, which reports the chosen string back into
 * mSelectRefundDes. The confirm button reads that field.
 */
package com.elvonia.winhighly.ui.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.shape.view.ShapeButton
import com.elvonia.base.BaseDialog
import com.elvonia.http.EasyHttp
import com.elvonia.http.lifecycle.ApplicationLifecycle
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.http.api.GetRefundReasonTypeApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.ui.adapter.RefundListAdapter

class SelectRefundTypeDialogkt {

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {
        /**
         * Preset reason from setData, used only as the key for finding which fetched row to mark;
         * an empty value means no row is marked.
         */
        private var hasSelectStr=""

        var tvConfirmTitle: ShapeButton
        var rvRelationRecyclerView: RecyclerView
        /**
         * Reason that confirm will report. setData fills it first, and the adapter callback
         * replaces it after a tap; while it is empty, confirmation is refused.
         */
        private var mSelectRefundDes: String = ""

        var mListener: OnListener? = null

        lateinit var myAdapter: BaseQuickAdapter<String, BaseViewHolder>
        init {
            setContentView(R.layout.dialog_select_refund_type_new)
            setAnimStyle(BaseDialog.ANIM_BOTTOM)
            setGravity(Gravity.BOTTOM)
            tvConfirmTitle = findViewById(R.id.btn_confirm)
            rvRelationRecyclerView = findViewById(R.id.rvRelationRecyclerView)
            // Registers the confirm button so that its taps reach the onClick override below.
            setOnClickListener(R.id.btn_confirm)
            rvRelationRecyclerView.layoutManager = LinearLayoutManager(context)
            myAdapter = RefundListAdapter(arrayListOf())
            rvRelationRecyclerView.adapter = myAdapter

            // Each tap passes the position to the adapter and attaches a fresh callback, through
            // which the adapter hands back the selected reason string.
            myAdapter.setOnItemClickListener { adapter, view, position ->
                (myAdapter as RefundListAdapter).setUpdateSelectState(position)
                (myAdapter as RefundListAdapter).setListener(object : RefundListAdapter.IReturnPos {
                    override fun returnSelectReason(select: String) {
                        mSelectRefundDes = select
                    }
                })
            }
        }
        /**
         * The preset is stored both as the lookup key and as the current selection, so confirming
         * without any tap still reports it.
         */
        fun setData(hasSelectStr: String): Builder {
            this.hasSelectStr=hasSelectStr
            mSelectRefundDes=hasSelectStr
            getList()
            return this
        }
        override fun onClick(view: View?) {
            super.onClick(view)
            if (view?.id == R.id.btn_confirm) {
                // With no preset and no reason reported by the adapter, a toast is shown and the
                // dialog stays open.
                if (TextUtils.isEmpty(mSelectRefundDes)){
                    ToastUtils.showShort(getString(R.string.str_select_refund_type))
                    return
                }
                // The dialog is dismissed before onConfirm receives the reason.
                dismiss()
                mListener?.onConfirm(mSelectRefundDes)
            }
        }

        fun setListener(listener: OnListener): Builder {
            mListener = listener
            return this
        }

        /**
         * 网络请求获取退款原因类型
         */
        private fun getList() {
            EasyHttp.post(ApplicationLifecycle())
                .api(GetRefundReasonTypeApi())
                .request(object : HttpCallback<HttpData<List<String>>>(this) {
                    override fun onSucceed(result: HttpData<List<String>>) {
                        super.onSucceed(result)
                        //接口调用成功
                        val data = result.data as MutableList<String>?
                        //赋值
                        myAdapter.setNewInstance(data)

                        // A null or empty result leaves no rows, so the empty layout is shown in
                        // their place.
                        if (myAdapter.itemCount == 0){
                            myAdapter.setEmptyView(R.layout.item_empty_layout)
                        }
                        // Marks the row that matches the preset. For example, preset "B" with data
                        // ["A","B"] gives position 1.
                        if (data != null && data.size>0 && -1 != retureDataToPos(data)) {
                            (myAdapter as RefundListAdapter).setUpdateSelectState(retureDataToPos(data))
                        }
                    }

                    override fun onFail(e: Exception?) {
                        super.onFail(e)
                    }
                })
        }

        /**
         * Scans for the first exact match of hasSelectStr and returns its index. It returns -1
         * when the preset is empty or missing, e.g. "C" in ["A","B"] gives -1.
         */
        private fun retureDataToPos(data: List<String>) :Int{
            if (TextUtils.isEmpty(hasSelectStr)){
                return -1
            }
            for (i in data.indices){
                if (hasSelectStr==data[i]){
                    return i
                }
            }
            return -1
        }
    }

    /**
     * Receives the reason only after it has passed the non-empty check in onClick.
     */
    interface OnListener {
        fun onConfirm(selectRefundDes: String)
    }

}
