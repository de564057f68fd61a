/*
 * Shows the user's own experience-shop list and lets them change the number of copies per entry.
 * initView puts the screen into its loading state and wires up the adapter, then initData fetches
 * the list. showDetail switches the status layout to empty or complete and replaces the adapter's
 * rows. A count edit reported by the adapter through onCountChange goes to addCart, and each
 * successful stock change refetches the whole list rather than patching one row. Tapping a row
 * opens its detail screen by experience id and shop name.
 */
package com.elvonia.winhighly.ui.activity

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.action.StatusAction
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.ExperienceListBean
import com.elvonia.winhighly.http.api.ExperienceShopListApi
import com.elvonia.winhighly.http.api.ModifyStockApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.ui.adapter.ExperienceAdapter
import com.elvonia.winhighly.widget.StatusLayout

class MyExperienceShopActivity : AppActivity(), StatusAction, OnItemChildClickListener,
    ExperienceAdapter.OnListener {
    /**
     * Sent as the list page but never changed here, so every fetch asks for page 0.
     */
    private var page = 0
    /**
     * Created on first use; the activity registers itself as both the child-click listener and the
     * count listener, and onDestroy detaches the count listener.
     */
    private val experienceAdapter: ExperienceAdapter by lazy {
        ExperienceAdapter(R.layout.adapter_experience_shop, ArrayList()).apply {
            setOnItemChildClickListener(this@MyExperienceShopActivity)
            setListener(this@MyExperienceShopActivity)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_experience_shop
    }

    override fun initView() {
        showLoading()
        SPUtils.getInstance().put("experienceType",false)
        findViewById<RecyclerView>(R.id.recy_goods).run {
            LinearLayoutManager(this@MyExperienceShopActivity).run {
                layoutManager = this
            }
            (itemAnimator as DefaultItemAnimator).setSupportsChangeAnimations(false)
            adapter = experienceAdapter
        }
        //查看详情
        this.experienceAdapter.setOnItemClickListener { _, _, position ->
            val experienceListBean = experienceAdapter.getItem(position)
            ExperienceDetailActivity.start(
                context,
                experienceListBean.experience_id.toString(),
                experienceListBean.shop_name
            )
        }

    }

    override fun initData() {
        getDataList()
    }

    fun getDataList() {
        // Fetches the list with setIsOwn "1" and setJidiId "0"; on failure, the error layout's
        // retry action calls this method again.
        EasyHttp.post(this).api(
            ExperienceShopListApi().setPage(page).setIsOwn("1")
                .setJidiId("0")
        ).request(object : HttpCallback<HttpData<List<ExperienceListBean>>>(this) {
            override fun onSucceed(result: HttpData<List<ExperienceListBean>>) {
                super.onSucceed(result)
                showDetail(result.data)
            }

            override fun onFail(e: Exception) {
                super.onFail(e)
                showError { getDataList() }
            }
        })
    }

    fun showDetail(cartBean: List<ExperienceListBean>) {
        if (cartBean.isEmpty()) {
            showLayout(R.drawable.icon_empty_label, R.string.status_layout_no_data, null)
        } else {
            showComplete()
        }
        // setList replaces the rows rather than appending, which suits the full refetch done after
        // every stock change.
        experienceAdapter.setList(cartBean)
    }

    /**
     * 减少或者增加体验馆的份数
     */
    private fun addCart(number: Int, goodsId: String, experience_id: String) {
        // Only success is handled here: it reloads the list so the shown counts come from the
        // server, and failures are left to the base callback.
        EasyHttp.post(this).api(
            ModifyStockApi().setNumber(number).setGoodsId(goodsId)
                .setExperienceId(experience_id)
        ).request(object : HttpCallback<HttpData<Any>>(this) {
            override fun onSucceed(data: HttpData<Any>) {
                getDataList()
            }
        })
    }

    override fun onCountChange(count: String, goodsId: String, experience_id: String) {
        // An empty count sends nothing, and neither does one that is no int (an "x" count, too many digits).
        if (TextUtils.isEmpty(count)) return
        addCart(count.toIntOrNull() ?: return, goodsId, experience_id)
    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.status_layout)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        experienceAdapter.setListener(null)
    }
}
