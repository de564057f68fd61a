/*
 * Shows the company authentication record for the project id passed in the "xm_id" intent extra.
 * initView sets the title and attaches a four-column image grid adapter, and initData posts
 * GetXAuthenticationApi with that id. When the response arrives, onSucceed fills the text fields,
 * loads the business picture with Glide and hands the list of other picture paths to the grid
 * adapter. Because onSucceed uses mAdapter, initAdapter has to have run before a response arrives.
 */
package com.elvonia.winhighly.ui.activity.engineering

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.QueryBusinessInfoBean
import com.elvonia.winhighly.http.api.GetXAuthenticationApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.utils.TextViewUtils

class CompanyAuthDetailsActivity : AppActivity() {
    /**
     * Assigned only in initAdapter; Kotlin throws UninitializedPropertyAccessException if it is
     * read earlier.
     */
    private lateinit var mAdapter: RecyclerAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_company_auth_details
    }

    override fun initView() {
        setTitle(R.string.str_company_auth)
        initAdapter()
    }

    override fun initData() {
        // Without the "xm_id" extra no request is sent, and every view keeps its layout default.
        if (intent.hasExtra("xm_id")) {
            this.getXAuthentication(intent.getStringExtra("xm_id"))
        }
    }

    private fun initAdapter() {
        // Span count 4, so the other pictures are laid out four to a row.
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            GridLayoutManager(this, 4)
        mAdapter = RecyclerAdapter()
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
    }

    /**
     * xm_id may be null because getStringExtra returns null for a missing or non-string extra; it
     * is passed to the API builder as is.
     */
    fun getXAuthentication(xm_id: String?) {
        EasyHttp.post(this)
            .api(
                GetXAuthenticationApi().setXm_id(xm_id)
            ).request(object : HttpCallback<HttpData<QueryBusinessInfoBean?>?>(this) {
                override fun onSucceed(result: HttpData<QueryBusinessInfoBean?>?) {
                    super.onSucceed(result)
                    // If the result or its data is null, the let block is skipped and nothing on
                    // screen changes.
                    val data = result?.data
                    data?.let {
                        var str_company_title = it.name
                        var source = str_company_title
                        // A null or empty name hides the title row; otherwise the row is shown
                        // with the decorated text.
                        if (!TextUtils.isEmpty(source)) {
                            findViewById<TextView>(R.id.tv_company_title).visibility=View.VISIBLE
                            // Two spaces and a fixed suffix are appended only to the copy sent to
                            // the helper; the plain name is still used below.
                            str_company_title = "$str_company_title  替换"
                            TextViewUtils.textViewDrawableRight(
                                this@CompanyAuthDetailsActivity,
                                findViewById<TextView>(R.id.tv_company_title),
                                str_company_title,
                                R.mipmap.icon_v_auth_source
                            )
                        } else {
                            findViewById<TextView>(R.id.tv_company_title).visibility = View.GONE
                        }
                        Glide.with(this@CompanyAuthDetailsActivity).load(it.business_pic)
                            .into(findViewById<ShapeableImageView>(R.id.iv_show_pic))
                        // An empty other_pic list leaves the adapter's current items in place,
                        // which are empty at first; a non-empty list replaces them.
                        if (it.other_pic.size > 0) {
                            mAdapter.setNewInstance(it.other_pic)
                        }
                        // This field gets the raw name without the suffix that was added for
                        // tv_company_title.
                        findViewById<TextView>(R.id.et_company_title).text = it.name
                        findViewById<TextView>(R.id.tv_company_type).text = it.type_name
                        findViewById<TextView>(R.id.et_company_address).text = it.address
                        findViewById<TextView>(R.id.et_company_ceo).text = it.legal
                        findViewById<TextView>(R.id.et_company_create_date).text = it.establish
                        findViewById<TextView>(R.id.et_company_limit).text = it.establish
                        findViewById<TextView>(R.id.et_company_limit_end).text = it.term

                    }
                }
            })
    }

    class RecyclerAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_add_pic2) {


        /**
         * Each item is a picture path. The remove icon is hidden so the cell only displays, and
         * the picture is loaded into iv_add.
         */
        override fun convert(baseViewHolder: BaseViewHolder, path: String) {
            val ivRemove = baseViewHolder.getView<ImageView>(R.id.iv_remove)
            val ivAdd = baseViewHolder.getView<ImageView>(R.id.iv_add)
            ivRemove.visibility = View.GONE
            Glide.with(context).load(path).into(ivAdd)
        }
    }

}
