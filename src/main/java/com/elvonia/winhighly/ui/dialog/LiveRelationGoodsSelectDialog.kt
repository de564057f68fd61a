/*
 * Shows a bottom-anchored dialog that the user cannot dismiss by tapping outside it. The dialog
 * loads a goods list over HTTP and lets the user toggle items before confirming. setData turns a
 * comma-separated id string into the pre-selected id list and then starts the request. When the
 * request succeeds, goods whose gid is in that list get select = 1 before the adapter shows them.
 * Confirm passes every item with select == 1, plus a comma-joined gid string, to the listener, and
 * Cancel hands the dialog to the listener.
 */
package com.elvonia.winhighly.ui.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonia.base.BaseDialog
import com.elvonia.http.EasyHttp
import com.elvonia.http.lifecycle.ApplicationLifecycle
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.bean.LiveRelationGoodsListBean
import com.elvonia.winhighly.bean.LiveRelationGoodsListBean.GoodsListDTO
import com.elvonia.winhighly.http.api.GetLiveGoodsListApi
import com.elvonia.winhighly.http.model.HttpData

class LiveRelationGoodsSelectDialog {

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {

        var mListener: OnListener? = null

        lateinit var tvCancel: TextView
        lateinit var tvConfirmTitle: TextView
        private var recode = ""

        /**
         * Holds the ids of the goods marked as selected and is created in setData, so setData must
         * run before any item is clicked.
         */
        private lateinit var list: MutableList<String>
        /**
         * Cleared and refilled on each confirm, so the listener gets the same list instance every
         * time.
         */
        private val selectList:MutableList<GoodsListDTO> = mutableListOf()

        lateinit var rvRelationRecyclerView: RecyclerView
        lateinit var myAdapter: BaseQuickAdapter<GoodsListDTO, BaseViewHolder>

        /**
         * For example, "12,15" gives ["12","15"], "12" gives ["12"], and an empty string leaves
         * the list empty; only after that does the request start.
         */
        fun setData(recode: String, jidiId: String): Builder {
            this.list = ArrayList()
            if (!TextUtils.isEmpty(recode)) {
                if (recode.contains(",")) {
                    val split = recode.split(",")
                    for (s in split) {
                        list.add(s)
                    }
                } else {
                    list.add(recode)
                }
            }
            getLiveRelationGoodsList(jidiId)
            return this
        }

        init {
            setContentView(R.layout.dialog_select_relation)
            setAnimStyle(BaseDialog.ANIM_BOTTOM)
            setGravity(Gravity.BOTTOM)
            //设置点击空白处不能取消
            setCancelable(false)

            tvCancel = findViewById(R.id.tvCancel)
            tvConfirmTitle = findViewById(R.id.tvOk)
            rvRelationRecyclerView = findViewById(com.elvonia.dami.R.id.rvRelationRecyclerView)

            // Routes clicks on both buttons to onClick below.
            setOnClickListener(R.id.tvOk, R.id.tvCancel)

            rvRelationRecyclerView.layoutManager = LinearLayoutManager(context)
            myAdapter = object :
                BaseQuickAdapter<GoodsListDTO, BaseViewHolder>(R.layout.adapter_item_relation_goods_experice)  {
                override fun convert(holder: BaseViewHolder, item: GoodsListDTO) {
                    // The check icon is always visible; only its activated state changes, so any
                    // select value other than 1 draws as unselected.
                    holder.getView<ImageView>(com.elvonia.dami.R.id.iv_select).visibility = View.VISIBLE
                    holder.getView<ImageView>(com.elvonia.dami.R.id.iv_select).isActivated = item.select == 1
                    Glide.with(context)
                        .load(item.thumb)
                        .into(holder.getView<ImageView>(R.id.imageView))
                    holder.setText(R.id.tvGoodsName, item.good_name)
                    holder.setText(R.id.tvGoodsPrice, "¥${item.price} ")
                }
            }

            rvRelationRecyclerView.adapter = myAdapter
            // A click on an item with select 0 sets it to 1 and adds its gid to list if missing.
            // Any other value, for example 2, becomes 0 and its gid is removed.
            myAdapter.setOnItemClickListener { _, _, position ->
                when (myAdapter.getItem(position).select) {
                    0 -> {
                        myAdapter.getItem(position).select = 1
                        if (!list.contains(myAdapter.getItem(position).gid)) list.add(
                            myAdapter.getItem(position).gid
                        )
                    }
                    else -> {
                        myAdapter.getItem(position).select = 0
                        if (list.contains(myAdapter.getItem(position).gid)) list.remove(
                            myAdapter.getItem(
                                position
                            ).gid
                        )
                    }
                }
                // Rebinds every row so the toggled item's icon reflects its new state.
                myAdapter.notifyDataSetChanged()
            }
            // Shown while the adapter has no data, including before the request returns.
            myAdapter.setEmptyView(R.layout.item_empty_green_style_layout)
        }

        override fun onClick(v: View?) {
            super.onClick(v)
            when (v?.id) {
                R.id.tvOk -> {
                    val itemCount = myAdapter.itemCount
                    // Built from the adapter's data rather than from list, so ids of goods missing
                    // from the loaded list never reach the listener.
                    var s = ""
                    selectList.clear()
                    for (item in myAdapter.data) {
                        if(item.select==1){
                            s += ","+item.gid
                            selectList.add(item)
                        }
                    }

                    // Selecting gids a and b builds ",a,b", and this strips the leading comma to
                    // give "a,b". With nothing selected, s stays "" and selectList stays empty.
                    if (!TextUtils.isEmpty(s) && s.contains(",")) {
                        s = s.substring(1, s.length)
                    }
                    // The dialog is not dismissed here; closing it is up to the listener.
                    mListener?.onConfirm(dialog, selectList, s)
                }
                R.id.tvCancel -> {
                    mListener?.onCancel(dialog)
                }
            }
        }

        /**
         * 设置点击事件
         */
        fun setListener(listener: OnListener): Builder {
            mListener = listener
            return this
        }

        private fun getLiveRelationGoodsList(jidiId: String) {
            EasyHttp.post(ApplicationLifecycle())
                .api(GetLiveGoodsListApi())
                .request(object : HttpCallback<HttpData<LiveRelationGoodsListBean>>(this) {
                    override fun onSucceed(result: HttpData<LiveRelationGoodsListBean>) {
                        super.onSucceed(result)
                        val goods_list = result.data.goods_list
                        goods_list?.let {
                            for (dto in it) {
                                // Restores earlier selections by matching each returned gid
                                // against the ids parsed in setData.
                                if(list.contains(dto.gid)){
                                    dto.select = 1
                                }
                            }
                        }
                        myAdapter.setNewInstance(goods_list as MutableList<GoodsListDTO>?)
                    }

                    // Only delegates to the base callback, so the adapter keeps its current data
                    // and the empty view stays up.
                    override fun onFail(e: Exception) {
                        super.onFail(e)
                    }
                })
        }

    }

    /**
     * onConfirm has to be implemented, while onCancel dismisses the dialog by default.
     */
    interface OnListener {
        fun onConfirm(dialog: BaseDialog, selectList: MutableList<GoodsListDTO>, gidS: String)

        fun onCancel(dialog: BaseDialog) {
            dialog.dismiss()
        }
    }

}
