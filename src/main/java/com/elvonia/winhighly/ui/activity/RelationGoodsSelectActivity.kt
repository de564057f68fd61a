/*
 * Lets the user pick related goods from a server-fetched list and returns the chosen ids to the
 * caller. The starting selection arrives as a comma-separated "goods_id_list" extra and is split
 * into the string list `list`. That list is the one record of selection: each fetched page marks
 * matching rows from it, taps add or remove ids, and the confirm button joins it back into a
 * comma-separated "content" result extra. Searching repeats the list request with a keyword, and
 * emptying the search box reloads the list without one.
 */
package com.elvonia.winhighly.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.RelationGoodsListBean
import com.elvonia.winhighly.http.api.GetRelationGoodsListApi
import com.elvonia.winhighly.http.model.HttpData
import kotlinx.android.synthetic.main.activity_relation_goods_select.*

class RelationGoodsSelectActivity : AppActivity() {

    private var relationGoodsBeans: MutableList<RelationGoodsListBean>? = null
    // Page number sent with every list request; it is reset to 1 before an unfiltered reload.
    private var page=1
    // Raw incoming id string; becomes "" when the extra is missing, so no ids are preselected.
    private var recode=""
    private lateinit var myAdapter: BaseQuickAdapter<RelationGoodsListBean, BaseViewHolder>
    // Selected gids kept apart from the rows shown, so a choice made under one search still counts
    // after a later search or reload replaces the rows.
    private lateinit var list: MutableList<String>

    override fun getLayoutId() = R.layout.activity_relation_goods_select

    override fun initView() {
        recode = intent.getStringExtra("goods_id_list") ?: ""
        list = ArrayList()
        if (!TextUtils.isEmpty(recode)) {
            // Example: "5,8" becomes ["5","8"], while "5" takes the else branch as a single id.
            // Empty pieces such as the one in "5,,8" are kept here and skipped when the result is
            // built.
            if (recode.contains(",")) {
                val split = recode.split(",")
                split.forEach {  list.add(it) }
            } else {
                list.add(recode)
            }
        }

        rvRelationRecyclerView.layoutManager = LinearLayoutManager(this)
        myAdapter =
            object :
                BaseQuickAdapter<RelationGoodsListBean, BaseViewHolder>(
                    R.layout.adapter_item_relation_goods_list,
                    null
                ) {
                override fun convert(holder: BaseViewHolder, item: RelationGoodsListBean) {

                    holder.getView<ImageView>(R.id.iv_select).visibility = View.VISIBLE
                    // The icon is always visible, and its activated state carries the check mark,
                    // set only when select is 1.
                    holder.getView<ImageView>(R.id.iv_select).isActivated = item.select==1

                    Glide.with(this@RelationGoodsSelectActivity)
                        .load(item.thumb)
                        .into(holder.getView(R.id.imageView))
                    holder.setText(R.id.tvGoodsName, item.good_name)
                    holder.setText(R.id.tvGoodsType, item.sku_title)
                    holder.setText(R.id.tvGoodsPrice, "¥" + item.price)
                }

            }.apply {
                rvRelationRecyclerView.adapter = this
                setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        val item = getItem(position)
                        // The row's select flag and its gid in `list` flip together; the contains
                        // checks stop duplicate ids and removals of absent ones.
                        if (item.select==0) {
                            item.select = 1
                            if (!list.contains(item.gid)){
                                list.add(item.gid)
                            }
                        } else {
                            item.select = 0
                            if (list.contains(item.gid)){
                                list.remove(item.gid)
                            }
                        }
                        // Rebinds every row so the tapped row's iv_select shows its new activated
                        // state.
                        notifyDataSetChanged()
                    }
                })
            }

        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                //按下发送键或回车键时搜索
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                    search(et_search.text.toString().trim())
                }
                // Returning false leaves the key event to the default handling, even after a
                // search has started.
                return false
            }

        })
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Only an emptied box reloads; typing text alone starts no request until send or
                // enter is pressed.
                if (TextUtils.isEmpty(s)) {
                    page = 1
                    getList("")
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
        setOnClickListener(btn_select)
    }

    override fun initData() {
        getList("")
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        if (view == btn_select) {
            val itemCount = myAdapter.itemCount
            var content = ""
            // Every id in the selection set counts, including ids not on the currently loaded rows.
            // Selected gids 5 and 8 give ",5,8".
            for (id in list) {
                if (id.isNotEmpty()){
                    content += "," + id
                }
            }
            // Empty when the selection holds no non-empty id.
            if (TextUtils.isEmpty(content)) {
                toast("请选择关联商品")
                return
            }
            if (content.contains(",")){
                // Drops the leading comma, so ",5,8" becomes "5,8".
                content= content.substring(1,content.length)
            }

            val intent = Intent()
            intent.putExtra("content", content)
            // The caller has to match result code 110 to read the "content" extra.
            setResult(110, intent)
            finish()
        }
    }

    private fun search(content: String) {
        if (TextUtils.isEmpty(content)) {
            toast("请输入搜索内容")
            return
        }
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard before the search request is sent.
        imm.hideSoftInputFromWindow(
            currentFocus?.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
        getList(content)
    }

    private fun getList(keyWords:String) {
        EasyHttp.post(this)
                .api(GetRelationGoodsListApi().setPage(page).setShow(10).setSearch(keyWords))
                .request(object : HttpCallback<HttpData<MutableList<RelationGoodsListBean>>>(this) {
                    override fun onSucceed(result: HttpData<MutableList<RelationGoodsListBean>>) {
                        super.onSucceed(result)
                        // The inner `list` is this response's rows, and the qualified one is the
                        // selection. Rows whose gid is already selected are marked, so earlier
                        // choices show as checked after each load or search.
                        result.data?.let { list ->
                            list.forEach { bean ->
                                if (this@RelationGoodsSelectActivity.list.contains(bean.gid)){
                                    bean.select=1
                                }
                            }
                        }
                        // Replaces all adapter rows with this response instead of appending to
                        // them.
                        myAdapter.setNewInstance(result.data)
                      // The empty layout is set only when the response leaves the adapter with no
                      // rows.
                      if (myAdapter.itemCount==0){
                          myAdapter.setEmptyView(R.layout.item_empty_green_style_layout)
                      }
                    }

                    override fun onFail(e: Exception?) {
                        super.onFail(e)
                    }
                })
    }

}
