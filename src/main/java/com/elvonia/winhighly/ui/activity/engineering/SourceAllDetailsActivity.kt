/*
 * Shows the recorded process steps for one source item. initView reads the intent extras, wires
 * the list and its child-click handler, and creates the adapter; initData fills the company and
 * shop header and sends a single GetSourceTheListApi request keyed by xg_id. That request's
 * callback fills RecyclerAdapter, so initView must have run first because mAdapter is lateinit.
 * Refresh and load-more are both switched off, so the list is fetched only from initData.
 */
package com.elvonia.winhighly.ui.activity.engineering

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.SourceAllUpChainDetailsBean
import com.elvonia.winhighly.http.api.GetSourceTheListApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.utils.DigitalConversionUtil
import com.elvonia.winhighly.utils.PreviewPhoto
import com.elvonia.winhighly.utils.TextViewUtils

class SourceAllDetailsActivity : AppActivity(),OnRefreshLoadMoreListener {

    private lateinit var mAdapter:RecyclerAdapter
    private var xg_id:String?=null
    private var xm_id:String?=null
    private var shopTitle:String?=null
    private var companyTitle:String?=null
    /**
     * Read from the "auth" extra, defaulting to 0. A value of 0 shows the plain company title; any
     * other value adds the auth icon, but only 1 makes the title open CompanyAuthDetailsActivity.
     * For example, auth 2 shows the icon but does nothing on click.
     */
    private var auth = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_source_all_details
    }

    override fun initView() {
        setTitle(R.string.str_general_source)
        // Missing string extras leave the fields null, and a missing "auth" extra gives 0.
        auth = intent.getIntExtra("auth",0)
        companyTitle = intent.getStringExtra("company")
        shopTitle = intent.getStringExtra("name")
        xg_id = intent.getStringExtra("id")
        xm_id = intent.getStringExtra("xm_id")
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnRefreshLoadMoreListener(this)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        mAdapter = RecyclerAdapter()
        // Only ids registered here reach onItemChildClick. iv_show_pic comes from the
        // com.elvonia.dami R class, the same id convert() loads the picture into.
        mAdapter.addChildClickViewIds(R.id.tv_block_browser,R.id.tv_copy, com.elvonia.dami.R.id.iv_show_pic)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter=mAdapter
        // With both gestures disabled, the empty onRefresh and onLoadMore callbacks are never
        // triggered by the user.
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setEnableRefresh(false)
        setOnClickListener(findViewById<TextView>(R.id.tv_company_title))
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The position refers to the adapter's data list, so bean is the row whose child
                // view was tapped.
                val bean = mAdapter.getItem(position)
                when (view.id) {
                    R.id.tv_block_browser -> {
                        val uri = Uri.parse(bean.http_url)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    }
                    R.id.tv_copy -> {
                        val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        // Only the chain address goes to the clipboard, as plain text, and a
                        // confirmation toast follows.
                        val mClipData = ClipData.newPlainText("Label", bean.chain_address)
                        cm.setPrimaryClip(mClipData)
                        toast("复制成功")
                    }
                    com.elvonia.dami.R.id.iv_show_pic -> {
                        PreviewPhoto.get().previewPhoto(this@SourceAllDetailsActivity, bean.pic)
                    }
                }
            }
        })
    }

    override fun initData() {

        // TextUtils.isEmpty treats both null and "" as empty, so a missing "company" extra hides
        // the title row.
        if (!TextUtils.isEmpty(companyTitle)){
            findViewById<TextView>(R.id.tv_company_title).visibility = View.VISIBLE
           if (auth == 0){
               findViewById<TextView>(R.id.tv_company_title).text = companyTitle
           }else{
             // The title text gets two spaces and a suffix appended, then it is passed with the
             // icon_v_auth_source resource to TextViewUtils.textViewDrawableRight.
             val str = "$companyTitle  替换"
               TextViewUtils.textViewDrawableRight(this, findViewById(R.id.tv_company_title), str, R.mipmap.icon_v_auth_source)
            }
        }else{
            findViewById<TextView>(R.id.tv_company_title).visibility = View.GONE

        }

        findViewById<TextView>(R.id.tv_shop_title).text = shopTitle
        getSourceTheList()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // This compares identity with the same title view that initView registered for clicks.
        if (v == findViewById<TextView>(R.id.tv_company_title)){
            if (auth == 1){
                startActivity(Intent(this, CompanyAuthDetailsActivity::class.java).putExtra("xm_id", xm_id))
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {}

    override fun onLoadMore(refreshLayout: RefreshLayout) {}

    private fun getSourceTheList(){
        EasyHttp.post(this)
            .api(GetSourceTheListApi().setXg_id(xg_id))
            .request(object : HttpCallback<HttpData<SourceAllUpChainDetailsBean>>(this){
                override fun onSucceed(data: HttpData<SourceAllUpChainDetailsBean>?) {
                    super.onSucceed(data)
                    // setNewInstance replaces every row with the returned list.
                    mAdapter.setNewInstance(data?.data?.list)
                    // The empty layout is attached only when the response produced no rows.
                    if (mAdapter.itemCount == 0){
                        mAdapter.setEmptyView(R.layout.layout_empty_view2)
                    }
                }
            })
    }

    /**
     * RecyclerAdapter is a nested, not inner, class, so it takes context from the adapter rather
     * than from the activity.
     */
    class RecyclerAdapter : BaseQuickAdapter<SourceAllUpChainDetailsBean.ListBean,BaseViewHolder>(R.layout.item_source_all_details) {
        override fun convert(holder: BaseViewHolder, item: SourceAllUpChainDetailsBean.ListBean) {
            Glide.with(context).load(item.pic).into(holder.getView<ImageView>(com.elvonia.dami.R.id.iv_show_pic))
            // The row label is built from its 1-based position. For example, the third row has
            // layoutPosition 2, so 3 is passed to int2chineseNum, and tv_process_name and
            // tv_process_number both receive the same label.
            val str = DigitalConversionUtil.int2chineseNum(holder.layoutPosition + 1)
            holder.setText(R.id.tv_process_name, "流程$str")
            holder.setText(R.id.tv_process_number, "流程$str")
            holder.setText(R.id.tv_process_title, item.pr_name)
            holder.setText(R.id.tv_date, item.create_time)
            holder.setText(R.id.tv_location, item.address)
            holder.setText(R.id.tv_gps, item.lat_lng)
            holder.setText(R.id.tv_device, item.machine)
            // Kotlin string templates render a null field as the text "null" rather than leaving
            // the view blank.
            holder.setText(R.id.tv_chain_number, "${item.chain_code}")
            holder.setText(R.id.tv_hash, "${item.chain_address}")
            holder.setText(R.id.tv_operator, "${item.user_name}")
            // The displayed link text is the same http_url that a tap on tv_block_browser opens
            // with ACTION_VIEW.
            holder.setText(R.id.tv_block_browser, "${item.http_url}")

        }
    }


}
