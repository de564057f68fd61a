/*
 * Shows one experience shop. initView reads the extras and wires the views. initData posts
 * GetExperienceInfoApi with the shop id, and showDetail fills the views and goods list and keeps
 * the bean that navigation needs. Collect toggles through CollectWhatApi. On success it flips the
 * local state, shows a toast and posts "refresh_experience" on LiveDataBus.
 */
package com.elvonia.winhighly.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.NewExperienceDetailsBean
import com.elvonia.winhighly.http.api.CollectWhatApi
import com.elvonia.winhighly.http.api.GetExperienceInfoApi
import com.bumptech.glide.Glide
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.ui.adapter.ExperienceListAdapter
import com.elvonia.winhighly.utils.LiveDataBus

/**
 * 体验店详情: the shop (logo, name, address, distance), its goods (a tap opens the goods), collect
 * (Goods/collectWhat type 3, listed by CollectionExperienceShopFragment) and navigation on the map
 * (AmapActivity).
 */
class ExperienceDetailActivity : AppActivity() {

    companion object {
        /**
         * The "experience_id" and "shop_name" extras are read back in initView.
         */
        fun start(context: Context?, experienceId: String?, shopName: String?) {
            val intent = Intent(context, ExperienceDetailActivity::class.java)
            intent.putExtra("experience_id", experienceId)
            intent.putExtra("shop_name", shopName)
            // A non-Activity context such as the application has no task of its own, so Android
            // requires FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context?.startActivity(intent)
        }
    }

    /**
     * Stays "" when the extra is missing. The detail request is then sent with "", and collect
     * returns early because "" is not a number.
     */
    private var experienceId = ""
    private var detail: NewExperienceDetailsBean? = null
    /**
     * Mirrors the server's is_collect and decides op_type: false sends 1 (collect), true sends 0
     * (cancel).
     */
    private var isCollect = false
    private val goodsAdapter = ExperienceListAdapter(ArrayList())

    private lateinit var tvNavigation: TextView
    private lateinit var tvCollect: TextView

    override fun getLayoutId(): Int = R.layout.activity_experience_detail

    override fun initView() {
        experienceId = getString("experience_id") ?: ""
        // The title from the extra shows until the detail arrives; showDetail then replaces it
        // with the server's shop_name.
        title = getString("shop_name") ?: ""
        tvNavigation = findViewById(R.id.tv_ex_navigation)
        tvCollect = findViewById(R.id.tv_ex_collect)
        setOnClickListener(tvNavigation, tvCollect)
        findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = GridLayoutManager(this@ExperienceDetailActivity, 2)
            adapter = goodsAdapter
        }
        // The tapped item's goods_id is passed on as text.
        goodsAdapter.setOnItemClickListener { _, _, position ->
            GoodsDetailActivity.start(this, goodsAdapter.getItem(position).goods_id.toString())
        }
    }

    override fun initData() {
        getDetail()
    }

    private fun getDetail() {
        EasyHttp.post(this)
            .api(GetExperienceInfoApi().setShop_id(experienceId))
            .request(object : HttpCallback<HttpData<NewExperienceDetailsBean>>(this) {
                override fun onSucceed(result: HttpData<NewExperienceDetailsBean>?) {
                    // A null result or null data leaves the screen as initView set it, and detail
                    // stays null, so navigation taps do nothing.
                    result?.data?.also { showDetail(it) }
                }
            })
    }

    private fun showDetail(data: NewExperienceDetailsBean) {
        detail = data
        title = data.shop_name
        Glide.with(this).load(data.shop_log).into(findViewById<ImageView>(R.id.iv_shop_logo))
        findViewById<TextView>(R.id.tv_ex_shop_name).text = data.shop_name
        findViewById<TextView>(R.id.tv_ex_shop_address).text = data.address_details
        findViewById<TextView>(R.id.tv_ex_distance).text = data.juli
        // Only is_collect == 1 counts as collected; any other value shows the collect label.
        showCollect(data.is_collect == 1)
        // A null goods_list becomes an empty list, so the adapter is cleared and the empty view
        // shows instead of the previous items.
        goodsAdapter.setNewInstance(data.goods_list?.toMutableList() ?: ArrayList())
        goodsAdapter.setEmptyView(R.layout.item_empty_green_style_layout)
    }

    private fun showCollect(collect: Boolean) {
        isCollect = collect
        tvCollect.setText(if (collect) R.string.scr_experience_collected else R.string.scr_experience_collect)
    }

    override fun onClick(view: View) {
        when (view) {
            tvNavigation -> {
                // Taps before the detail has loaded are ignored.
                val data = detail ?: return
                val intent = Intent(this, AmapActivity::class.java)
                // Coordinates go to AmapActivity as strings, and as null when the bean has none.
                intent.putExtra("lng", data.lng?.toString())
                intent.putExtra("lat", data.lat?.toString())
                intent.putExtra("shop_name", data.shop_name)
                intent.putExtra("address", data.address_details)
                startActivity(intent)
            }
            tvCollect -> collect()
        }
    }

    private fun collect() {
        if (!isLogin()) return
        // For example, "12" becomes 12 and is sent, while a non-numeric id sends nothing.
        val id = experienceId.toIntOrNull() ?: return
        EasyHttp.post(this)
            .api(
                CollectWhatApi()
                    .setAny_id(id)
                    .setOp_type(if (isCollect) 0 else 1)
                    .setType(3)
            )
            .request(object : HttpCallback<HttpData<String>>(this) {
                override fun onSucceed(result: HttpData<String>?) {
                    // The label flips only after the server accepts the change; a failed request
                    // leaves it as it was.
                    showCollect(!isCollect)
                    // isCollect has already flipped here: if it was false before the tap, op_type
                    // was 1, isCollect is now true, and the finish toast shows.
                    toast(
                        if (isCollect) R.string.str_collection_finish_toast
                        else R.string.str_collection_cancel_toast
                    )
                    // CollectionExperienceShopFragment reloads its list on this signal.
                    LiveDataBus.getInstance().with("refresh_experience", String::class.java)
                        .postValue("collection")
                }
            })
    }
}
