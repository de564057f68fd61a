/*
 * Builds a bottom-anchored, non-cancelable dialog that loads goods for a jidiId and lets the user
 * tick several of them. The caller creates the Builder, calls setData with a comma-separated gid
 * string of earlier choices and the jidiId, then sets an OnListener. setData fills the shared gid
 * list and starts the request. The success callback ticks goods whose gid is in that list, and
 * item clicks keep the list and each item's select flag in step. Confirm passes every item whose
 * select is 1, plus their gids joined by commas, to the listener.
 */
package com.elvonia.winhighly.ui.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonia.base.BaseDialog
import com.elvonia.http.EasyHttp
import com.elvonia.http.lifecycle.ApplicationLifecycle
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.bean.ExpericeRelationGoodsListBean
import com.elvonia.winhighly.http.api.GetExperShopGoodsListApi
import com.elvonia.winhighly.http.model.HttpData

/**
 *    desc   : 选择关联商品弹窗
 */
class RelationGoodsSelectDialog {

    /**
     * Callback for the two buttons. Only onConfirm has to be implemented.
     */
    interface OnListener {
        fun onConfirm(dialog: BaseDialog, selectList: MutableList<ExpericeRelationGoodsListBean>, gidS: String)

        /**
         * By default cancel just dismisses. onConfirm has no such default, so closing the dialog
         * after confirm is up to the implementer.
         */
        fun onCancel(dialog: BaseDialog) {
            dialog.dismiss()
        }
    }

    class Builder(context: Context?) : BaseDialog.Builder<Builder>(context) {
        lateinit var myAdapter: BaseQuickAdapter<ExpericeRelationGoodsListBean, BaseViewHolder>
        var tvCancel: TextView
        var tvConfirmTitle: TextView
        /**
         * Gids of the currently chosen goods. It is created only in setData, so setData must run
         * before any item click or request result touches it.
         */
        private lateinit var list: MutableList<String>
        private var recode = ""
        private var selectList: MutableList<ExpericeRelationGoodsListBean> = arrayListOf()
        var rvRelationRecyclerView: RecyclerView
        var mListener: OnListener? = null

        init {
            setContentView(R.layout.dialog_select_relation)
            setAnimStyle(BaseDialog.ANIM_BOTTOM)
            setGravity(Gravity.BOTTOM)
            setCancelable(false)

            tvCancel = findViewById(R.id.tvCancel)
            tvConfirmTitle = findViewById(R.id.tvOk)
            rvRelationRecyclerView = findViewById(com.elvonia.dami.R.id.rvRelationRecyclerView)

            setOnClickListener(R.id.tvOk, R.id.tvCancel)

            rvRelationRecyclerView.layoutManager = LinearLayoutManager(context)
            myAdapter = object : BaseQuickAdapter<ExpericeRelationGoodsListBean, BaseViewHolder>(R.layout.adapter_item_relation_goods_experice) {

                override fun convert(holder: BaseViewHolder, item: ExpericeRelationGoodsListBean) {
                    val iv_select = holder.getView<ImageView>(com.elvonia.dami.R.id.iv_select)

                    iv_select.visibility = View.VISIBLE

                    // The activated state draws the tick: select 1 means chosen, and any other
                    // value means not chosen.
                    iv_select.isActivated = item.select == 1

                    Glide.with(context!!).load(item.thumb).into(holder.getView<View>(R.id.imageView) as ImageView)

                    holder.setText(R.id.tvGoodsName, item.good_name)
                    holder.setText(R.id.tvGoodsPrice, "¥" + item.price + " ")

                }
            }
            rvRelationRecyclerView.adapter = myAdapter

            // A tap toggles the item's select between 0 and 1 and adds or removes its gid. The
            // contains checks keep any gid from being added twice.
            myAdapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
                if (myAdapter.getItem(position).select == 0) {
                    myAdapter.getItem(position).select = 1
                    if (!list.contains(myAdapter.getItem(position).gid)) {
                        list.add(myAdapter.getItem(position).gid)
                    }
                } else {
                    myAdapter.getItem(position).select = 0
                    if (list.contains(myAdapter.getItem(position).gid)) {
                        list.remove(myAdapter.getItem(position).gid)
                    }
                }
                myAdapter.notifyDataSetChanged()
            })

        }

        /**
         * Parses recode into the gid list, then loads goods for jidiId. For example, "12,34" gives
         * 12 and 34, "12" gives 12, and an empty string gives none. Returns the builder for
         * chaining.
         */
        fun setData(recode: String,jidiId: String): Builder {
            list = arrayListOf()
            if (!TextUtils.isEmpty(recode)){
                if (recode.contains(",")){
                    for (item in recode.split(",")) {
                        list.add(item)
                    }
                }else{
                    list.add(recode)
                }
            }
            // The request starts here, after the old gids are in the list, so they can be
            // preselected.
            getList(jidiId)
            return this
        }

        override fun onClick(view: View?) {
            super.onClick(view)
            when (view?.id) {
                R.id.tvOk -> {
                    val itemCount = myAdapter.itemCount
                    var gidS=""
                    // Rebuilt on each confirm so items from an earlier confirm do not linger.
                    selectList = arrayListOf()
                    for (item in myAdapter.data) {
                        if (item.select == 1) {
                            // Each selected gid is appended with a leading comma, so gids 5 and 9
                            // give ",5,9".
                            gidS = "$gidS,${item.gid}"
                            selectList.add(item)
                        }
                    }
                    
                    // With nothing selected the string stays empty, a toast asks for a choice, and
                    // the listener is not called.
                    if (TextUtils.isEmpty(gidS)){ Toast.makeText(context, "请选择关联商品", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (gidS.contains(",")){
                        // Drops the leading comma, so ",5,9" becomes "5,9".
                        gidS=gidS.substring(1,gidS.length)
                    }
                    mListener?.onConfirm(dialog, selectList,gidS)
                }
                R.id.tvCancel -> {
                    mListener?.onCancel(dialog)
                }
            }
        }

        fun setListener(listener: OnListener): Builder {
            mListener = listener
            return this
        }

        private fun getList(jidiId: String) {
            EasyHttp.post(ApplicationLifecycle())
                    .api(GetExperShopGoodsListApi().setJidiId(jidiId))
                    .request(object : HttpCallback<HttpData<MutableList<ExpericeRelationGoodsListBean>>>(this) {

                        override fun onSucceed(result: HttpData<MutableList<ExpericeRelationGoodsListBean>>) {
                            super.onSucceed(result)
                            // Goods whose gid came in through setData start out ticked.
                            result.data?.let {
                                for (item in it) {
                                    if (list.contains(item.gid))
                                        item.select=1
                                }
                            }
                            // Replaces any rows shown before with this response.
                            myAdapter.setNewInstance(result.data)
                            if (myAdapter.itemCount==0) {
                                myAdapter.setEmptyView(R.layout.item_empty_layout)
                            }

                        }

                        // On failure only the base handling runs, and the rows shown stay as they
                        // were.
                        override fun onFail(e: Exception?) {
                            super.onFail(e)
                        }
                    })
        }
    }
}
