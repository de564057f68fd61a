/*
 * Shows a product detail screen: initView reads the gid extra and sets up the web view, lists and
 * click handlers, then initData requests the goods info. When that request succeeds, showDetail
 * fills the banner, texts, detail images, marketing list, sku list and distribution, and then the
 * nearby experience shops are requested for the loaded shop. Later taps reuse the state that
 * showDetail stores (shopId, skuList, distribution and the share fields), so the sku dialog and
 * the buy check need a successful load first. Picking an address mutates distribution through the
 * logistics request, and the buy path reads that distribution before it opens the order screen.
 */
package com.elvonia.winhighly.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager

import cn.bingoogolapple.bgabanner.BGABanner

import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.elvonia.base.BaseActivity
import com.elvonia.base.BaseDialog
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.action.StatusAction
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.AddressBean
import com.elvonia.winhighly.bean.ExperienceListBean
import com.elvonia.winhighly.bean.FreightBean
import com.elvonia.winhighly.bean.GoodsInfoBean
import com.elvonia.winhighly.bean.ShareBean
import com.elvonia.winhighly.bean.SkuBean
import com.elvonia.winhighly.http.api.AddCartApi
import com.elvonia.winhighly.http.api.CollectWhatApi
import com.elvonia.winhighly.http.api.ExperienceShopListApi
import com.elvonia.winhighly.http.api.GetGoodsInfoApi
import com.elvonia.winhighly.http.api.GetLogisticsInfoByAddressApi
import com.elvonia.winhighly.http.api.SharelistApi
import com.elvonia.winhighly.http.glide.GlideUtils
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.ui.adapter.MarkingAreaAdapter
import com.elvonia.winhighly.ui.adapter.NearbyShopsAdapter
import com.elvonia.winhighly.ui.dialog.GoodsDetailBuyDialog
import com.elvonia.winhighly.ui.dialog.DaMiMessageDialog
import com.elvonia.winhighly.ui.dialog.ShareDialog
import com.elvonia.winhighly.ui.dialog.TipsDialog
import com.elvonia.winhighly.utils.ActivityUtils
import com.elvonia.winhighly.utils.AppJumpUtil
import com.elvonia.winhighly.utils.LiveDataBus
import com.elvonia.winhighly.utils.TimeStub
import com.elvonia.winhighly.widget.DragView
import com.elvonia.winhighly.widget.QiyuUtils
import com.elvonia.winhighly.widget.StatusLayout

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_goods_detail.*

class GoodsDetailActivity : AppActivity(),
                            BGABanner.Delegate<View, String>, StatusAction {

    // Puts gid as a String extra under the key "gid", which initView reads back. A null context
    // makes the call do nothing, because startActivity is reached through a safe call.
    companion object {
        fun start(context: Context?, gid: String) {
            val intent = Intent(context, GoodsDetailActivity::class.java)
            intent.putExtra("gid", gid)
            context?.startActivity(intent)
        }
    }

    // Starts as "0" and is replaced in initView. It must stay numeric, because the collect request
    // parses it with toInt, and it also becomes the middle part of the sku key.
    private var gid = "0"
    // Set by showDetail from shop_info with toString, so a missing shop_info leaves the literal
    // "null". It is sent as the jidi id for nearby shops and as the shop id for logistics, and it
    // starts the sku key.
    private var shopId = "0"
    private var shopName = ""
    private var mExperienceName = ""
    private var sharePic = ""
    private var shareTitle = ""
    private var shareTitleDes = ""
    // A value of 0 means no live stream: the drag view shows its non-live image and a tap only
    // shows a toast.
    private var mLiveStatus = 0
    private var mLiveJumpUrl = ""
    // Assigned only in showDetail. Opening the sku dialog before the goods info arrives would
    // throw UninitializedPropertyAccessException.
    lateinit var skuList: List<SkuBean>
    // Stays null until the user picks an address, and is passed to the order screen as it is, null
    // included.
    private var addressBean: AddressBean? = null
    // Comes from the goods info, and its title and post are then overwritten by each successful
    // logistics lookup. A post of "0" hides nothing from view but blocks buying, with a toast
    // saying the region is not supported.
    private lateinit var distribution: GoodsInfoBean.Distribution

    lateinit var nearbyShopsAdapter:NearbyShopsAdapter
    lateinit var markingAreaAdapter:MarkingAreaAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_detail
    }

    // getString("gid")!! throws if the extra is missing. Every id registered below is routed to
    // onClick, which first requires login.
    override fun initView() {
        gid = getString("gid")!!
        showLoading()
        initWeb()
        initAdapter()
        home_banner.setDelegate(this)
        setOnClickListener(
            R.id.ll_select_goods_sku,
            R.id.tv_select_express_address,
            R.id.tv_shop_go,
            R.id.btn_buy,
            R.id.btn_add_cart,
            R.id.tv_collect,
            R.id.scl_look_rule,
            R.id.tv_custom,
            R.id.rl_apply_open_shop,
            R.id.rl_near_experience_shop
        )
        // Only for logged-in users. Live status 0 shows a toast; otherwise a non-empty live URL is
        // copied to the clipboard and the external app is opened if it is installed. A non-zero
        // status with an empty URL does nothing.
        dragView.setClickListener(object : DragView.IDragViewClickListener {
            override fun onDragViewListener(bagCount: String?, bagPrice: String?) {
                if(!isLogin) return
                when {
                    mLiveStatus == 0 -> {
                        toast("暂无直播~")
                    }
                    !TextUtils.isEmpty(mLiveJumpUrl) -> {
                        // The progress dialog wraps the clipboard copy and the app check, and both
                        // branches below hide it again.
                        showDialog()//复制到剪贴板
                        val clipboardManager =
                            activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboardManager.setPrimaryClip(
                            ClipData.newPlainText(
                                "Label",
                                mLiveJumpUrl
                            )
                        )
                        // The installed check and the launch use the same package name, and the
                        // launch targets that package's main activity by class name.
                        if (AppJumpUtil.isAppInstalled(
                                activity,
                                "com.ss.android.ugc.aweme"
                            )
                        ) {
                            hideDialog()
                            AppJumpUtil.JumpToActivity(
                                activity,
                                "com.ss.android.ugc.aweme",
                                "com.ss.android.ugc.aweme.main.MainActivity"
                            )
                        } else {
                            hideDialog()
                            toast(resources.getString(R.string.str_install_douyin))
                        }
                    }
                }
            }
        })
    }

    // Nearby shop rows open ExperienceDetailActivity with the row's experience_id and shop_name.
    // shop_name!! throws if that field is null.
    private fun initAdapter(){
        rvNearbyShop.layoutManager = LinearLayoutManager(context)
        nearbyShopsAdapter = NearbyShopsAdapter(R.layout.item_nearby_experience_shops, mutableListOf())
        rvNearbyShop.adapter = nearbyShopsAdapter
        nearbyShopsAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = adapter.data[position] as ExperienceListBean
                ExperienceDetailActivity.start(context,item.experience_id.toString(),item.shop_name!!)
            }

        })
        rvMarketingArea.layoutManager = LinearLayoutManager(activity)
        markingAreaAdapter = MarkingAreaAdapter(mutableListOf())
        rvMarketingArea.adapter = markingAreaAdapter
        // The empty layout shows whenever showDetail hands over an empty marketing list.
        markingAreaAdapter.setEmptyView(R.layout.item_empty_layout)
    }

    // Needs shopId from showDetail, which is why getGoodsInfo calls it only after showDetail. It
    // requests page 0 with isOwn "0".
    fun getExperienceShopList(){
        EasyHttp.post(this)
            .api(ExperienceShopListApi().setPage(0).setIsOwn("0").setJidiId(shopId))
            .request(object : HttpCallback<HttpData<List<ExperienceListBean>>>(this){
                override fun onSucceed(result: HttpData<List<ExperienceListBean>>) {
                    super.onSucceed(result)
                    // Shows at most three shops. For example, 5 results go through subList(0,3)
                    // and rows 0 to 2 are shown, while 2 results are shown as they are.
                    val list = result.data as MutableList<ExperienceListBean>
                    if(3 < list.size){
                        nearbyShopsAdapter.setNewInstance(list.subList(0,3))
                    }else{
                        nearbyShopsAdapter.setNewInstance(list)
                    }
                }

                override fun onFail(e: java.lang.Exception) {
                    super.onFail(e)
                    toast(e.message)
                }

            })
    }

    // The detail view only renders img tags built by formatHtml, so script stays off, and the wide
    // viewport with overview mode scales the images to the screen width.
    private fun initWeb() {
        // 不支持 JavaScript
        web.settings.javaScriptEnabled = false
        // 不支持缩放
        web.settings.setSupportZoom(false)
        // 隐藏缩放按钮
        web.settings.builtInZoomControls = false
        // 自适应屏幕
        web.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // 设置加载进来的页面自适应手机屏幕
        web.settings.loadWithOverviewMode = true
        // 设置自动适应
        web.settings.useWideViewPort = true
        // 隐藏滚动条
        web.isHorizontalScrollBarEnabled = false
        web.isVerticalScrollBarEnabled = false
    }

    override fun initData() {
        getGoodsInfo()
    }

    // On success it closes the dialog, switches the status layout to content, fills the views and
    // then loads the nearby shops. On failure the error layout's retry calls this same method
    // again, as often as the user taps it.
    fun getGoodsInfo() {
        EasyHttp.post(this)
            .api(GetGoodsInfoApi().setGid(gid))
            .request(object : HttpCallback<HttpData<GoodsInfoBean>>(this) {
                override fun onSucceed(data: HttpData<GoodsInfoBean>?) {
                    hideDialog();showComplete()
                    val goodsBean = data?.data
                    showDetail(goodsBean)
                    getExperienceShopList()
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    showError(object : StatusLayout.OnRetryListener{
                        override fun onRetry(layout: StatusLayout?) {
                            getGoodsInfo()
                        }
                    })
                }
            })
    }

    // Fills every view from one response. live_status and live_url are unwrapped with !!, and
    // marketing_area and sku_list are cast with as, so those fields must be present here.
    fun showDetail(goodsBean: GoodsInfoBean?){
        if (!TextUtils.isEmpty(goodsBean?.head_test)) {
            rl_apply_open_shop.visibility = View.VISIBLE
            tvCommunityHead.text = goodsBean?.head_test
        } else {
            rl_apply_open_shop.visibility = View.GONE
        }
        val jumpUrl = goodsBean?.jump_url
        // When is_colonel_popup is 1, it waits 3000 ms and shows the dialog only if this activity
        // is still on top. The dialog cannot be cancelled and has only a confirm button, which
        // dismisses it and opens jump_url in the in-app browser when that URL is non-empty.
        if (goodsBean != null && 1 == goodsBean.is_colonel_popup) {
            TimeStub
                .timeStub((this)
                    , 3000L, Consumer {
                    if (ActivityUtils
                            .isActivityTop(GoodsDetailActivity::class.java, this@GoodsDetailActivity)
                    ) {
                        DaMiMessageDialog.Builder(this@GoodsDetailActivity)
                            .setTitle(goodsBean.colonel_content)
                            .setConfirmText("确定")
                            .setIsHideCancel(true)
                            .setListener(object : DaMiMessageDialog.OnListener {
                                override fun onConfirm(dialog: BaseDialog) {
                                    dialog.dismiss()
                                    if (!TextUtils.isEmpty(jumpUrl)) {
                                        BrowserActivityKt.start(this@GoodsDetailActivity, jumpUrl)
                                    }
                                }
                            }).setCancelable(false)?.show()
                    }
                })
        }
        // The drag view icon follows the status: 0 gives the non-live image, and any other value
        // gives the live image.
        mLiveStatus = goodsBean?.live_status!!
        if (mLiveStatus == 0) {
            dragView.setLiveImg(false)
        } else {
            dragView.setLiveImg(true)
        }
        mLiveJumpUrl = goodsBean?.live_url!!
        tvIndex.text = goodsBean?.index.toString()
        tvCurrnentValue.text = "您当前的经验值为 ${goodsBean?.jingyan}"
        // The first thumb image, if there is one, becomes the share logo.
        if (goodsBean?.thumb_images != null) {
            // updateBanner ignores an empty list, so the placeholder stays when there are no
            // images.
            updateBanner(goodsBean?.thumb_images!!)
            sharePic = goodsBean.thumb_images!!.firstOrNull() ?: ""
        }
        tv_quality_name.text = goodsBean?.quality_name.toString()
        tv_goods_name.text = goodsBean?.good_name
        // These, together with sharePic, are read later by getShareUrl. toString turns a missing
        // name or intro into "null".
        shareTitle = goodsBean?.good_name.toString()
        shareTitleDes = goodsBean?.vice_intro.toString()
        tv_goods_price.text = goodsBean?.price
        tv_service.text = goodsBean?.service
        // The activated state doubles as the stored collect flag, because the collect click reads
        // it to choose the op type and the text.
        tv_collect.isActivated = goodsBean != null && goodsBean.is_collect == 1
        tv_collect.text = getString(
            if (goodsBean != null && goodsBean.is_collect == 1)
                R.string.str_collection_finish
            else
                R.string.str_collection
        )
        val shopInfo = goodsBean?.shop_info
        shopId = shopInfo?.shop_id.toString()
        shopName = shopInfo?.shop_name.toString()
        // The shop name is kept twice, in shopName for the shop button and in mExperienceName.
        GlideUtils.loadUrlImage(context, shopInfo?.shop_images, img_shop_icon, true)
        mExperienceName = shopInfo?.shop_name.toString()
        tv_shop_name.text = shopInfo?.shop_name
        tv_shop_sku.text = shopInfo?.type_name
        //商品详情
        var detail  = ""
        if (StringUtils.isEmpty(detail)) {
            goodsBean?.detail_images?.forEach {
                detail += formatHtml(it)
            }
            web.loadDataWithBaseURL(null, detail, "text/html", "utf-8", null)
        }
        // Replaces the marketing rows, and the empty view appears if the list is empty.
        markingAreaAdapter.setNewInstance(goodsBean?.marketing_area as MutableList<GoodsInfoBean.MarketBean>)
        skuList = goodsBean?.sku_list as List<SkuBean>
        // The label shows the distribution title when there is one and the select-address prompt
        // otherwise. The delivery notice is visible only when post is "0".
        distribution = goodsBean.distribution
        if (distribution == null)
            tv_select_express_address.text = "请选择快递地址"
        else tv_select_express_address.text = if (distribution.title != null) distribution.title.toString() else "至 选择地址 >"
        run {
            tv_support_delivery.visibility =
                if (distribution.post == "0") View.VISIBLE else View.GONE
        }
    }

    override fun onBannerItemClick(
        banner: BGABanner?,
        itemView: View,
        model: String?,
        position: Int
    ) {

    }

    // The base handler runs first for every click, and none of the actions below run for a user
    // who is not logged in.
    override fun onClick(view: View?) {
        super.onClick(view)
        if(!isLogin) return
        when (view?.id) {
            R.id.tv_select_express_address -> {
                val intent = Intent(this, AddressManagerActivity::class.java)
                intent.putExtra("type", 1)
                // Type 1 opens the address list for picking. The result carries an AddressBean
                // under "data", the label shows its city, and then logistics are requested for
                // that address. A cancelled pick returns no data and changes nothing.
                startActivityForResult(intent,
                    object : BaseActivity.OnActivityCallback {
                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                            if (data != null) {
                                addressBean = data.getSerializableExtra("data") as AddressBean
                                val addressId = addressBean?.address_id
                                tv_select_express_address.text = "至 ${addressBean?.address_city}"
                                getLogisticsInfoByAddress(addressId.toString())
                            }
                        }
                    })
            }
            // Dialog types: 1 adds to the cart, 2 buys, and 3 only records the chosen sku on this
            // screen.
            R.id.ll_select_goods_sku -> showGoodsSkuDialog(3)
            R.id.tv_shop_go -> BaseDetailActivity.start(getContext(), shopId, shopName)
            R.id.btn_buy -> showGoodsSkuDialog(2)
            R.id.btn_add_cart -> showGoodsSkuDialog(1)
            // The op type is 1 when the item is not yet collected and 1 xor 1, which is 0, when it
            // is. The button flips only after a successful response, and then "collection" is
            // posted on "refresh_list" for any observers.
            R.id.tv_collect -> {
                EasyHttp.post(this@GoodsDetailActivity)
                    .api(CollectWhatApi().setAny_id(gid.toInt())
                        .setOp_type(if (!tv_collect.isActivated) 1 else 1 xor 1)
                        .setType(0))
                    .request(object : HttpCallback<HttpData<String?>?>(this@GoodsDetailActivity) {
                        override fun onSucceed(data: HttpData<String?>?) {
                            super.onSucceed(data)
                            if (tv_collect.isActivated) {
                                tv_collect.isActivated = false
                                tv_collect.text = getString(R.string.str_collection)
                                toast(getString(R.string.str_collection_cancel_toast))
                            } else {
                                tv_collect.isActivated = true
                                tv_collect.text = getString(R.string.str_collection_finish)
                                toast(getString(R.string.str_collection_finish_toast))
                            }
                            LiveDataBus.getInstance().with("refresh_list", String::class.java)
                                .postValue("collection")
                        }

                        override fun onFail(e: Exception?) {
                            super.onFail(e)
                        }
                    })
            }
            R.id.tv_custom -> QiyuUtils.wyqy(activity)
            R.id.scl_look_rule -> context?.startActivity(Intent(context, PromotionRuleActivity::class.java))
            // Closes this screen and opens the nearby experience shop list.
            R.id.rl_near_experience_shop -> {
                finish()
                context?.startActivity(Intent(context, NearExperienceShopActivity::class.java))
            }
        }
    }

    // A response without data sets the prompt text and returns, which leaves the previous title
    // and post in distribution.
    private fun getLogisticsInfoByAddress(addressId: String) {
        EasyHttp.post(this).api(
            GetLogisticsInfoByAddressApi().setAddress_id(addressId).setShop_id(shopId))
            .request(object : HttpCallback<HttpData<FreightBean>>(this) {
                override fun onSucceed(data: HttpData<FreightBean>?) {
                    val data = data?.data
                    if (data == null) {
                        tv_select_express_address.text = "请选择收货地址"
                        return
                    } else tv_select_express_address.text =
                        if (data.title != null) data.title.toString() else "至 选择地址 >"
                    data.title
                    distribution.title = data.title
                    val post = data.post
                    distribution.post = post
                    // The notice and distribution follow the new address, and the buy check reads
                    // distribution.
                    tv_support_delivery.visibility = if (post == "0") View.VISIBLE else View.GONE
                }
            })
    }

    // The sku key joins shopId, gid and the sku aid with colons. For example, shopId "12", gid
    // "34" and aid 5 give "12:34:5". The dialog is dismissed after each confirm except a blocked
    // buy, where the early return leaves it open.
    private fun showGoodsSkuDialog(type: Int) {
        GoodsDetailBuyDialog.Builder(getContext())
            .setData(skuList)
            .setType(type)
            ?.setListener(object : GoodsDetailBuyDialog.OnListener {
                override fun onConfirm(
                    dialog: BaseDialog,
                    skuBean: SkuBean
                ) {
                    val skuParam = shopId + ":" + gid + ":" + skuBean!!.aid
                    when (type) {
                        1 -> addCart(
                            skuParam,
                            skuBean.number
                        )
                        2 -> {
                            // Reads distribution, which reflects the most recent successful
                            // logistics lookup and otherwise the value from the goods info.
                            if (distribution.post == "0") {
                                toast("该地区暂不支持配送")
                                return
                            }
                            // addressBean may still be null here if the user never picked an
                            // address.
                            ConfirmOrderActivity.start(
                                activity,
                                skuParam,
                                skuBean.number,
                                1,
                                "",
                                "",
                                addressBean
                            )
                        }
                        3 -> {
                            // Only the labels change, so the price shown is the chosen sku's price
                            // until the next load.
                            tv_select_sku_name.text = skuBean.title
                            tv_goods_price.text = skuBean.price
                        }
                    }
                    dialog.dismiss()
                }

            })?.show()
    }

    // Sends the sku key with type 1. Success shows a tips dialog, and failures are left to the
    // base callback.
    private fun addCart(indexKey: String, number: Int) {
        EasyHttp.post(this).api(
            AddCartApi().setIndex_key(indexKey).setNumber(number).setType(1))
            .request(object : HttpCallback<HttpData<Any>>(this) {
                override fun onSucceed(data: HttpData<Any>?) {
                    TipsDialog.Builder(context).setIcon(R.drawable.tips_finish_ic).setMessage(
                        "添加成功"
                    ).show()
                }
            })
    }

    // Autoplay is enabled only when there is more than one image. Each page parses its model
    // string as a Uri and loads it with Glide into img_banner.
    private fun updateBanner(bannerList: List<String>) {
        if (bannerList.isNotEmpty()) {
            home_banner.removePlaceholder()
            home_banner.setAutoPlayAble(bannerList.size > 1)
            home_banner.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            home_banner.setAdapter(BGABanner.Adapter<CardView, String> { banner, itemView, model, position ->
                val photoIv = itemView.findViewById<ImageView>(R.id.img_banner)
                activity?.let { Glide.with(it).load(Uri.parse(model)).into(photoIv) }
            })
            home_banner.setData(R.layout.item_home_banner, bannerList, null)
        }
    }

    // Only changes the stored id. The id takes effect for the next getGoodsInfo or collect
    // request, because both read gid when they run.
    fun setGid(gid: String) {
        this.gid = gid
    }

    // The URL is placed unescaped into the src attribute, and the inline style stretches the image
    // to the full width with auto height.
    private fun formatHtml(str: String): String {
        val sb = StringBuffer()
        val f = "<img src=\"$str\" style=\"width:100%;height:auto\" ></br>"
        sb.append(f)
        return sb.toString()
    }

    // Supplies the layout that StatusAction drives for showLoading, showComplete and showError.
    override fun getStatusLayout(): StatusLayout {
        return status_layout
    }

    // The title bar's right button starts the share flow.
    override fun onRightClick(view: View?) {
        super.onRightClick(view)
        getShareUrl()
    }

    // Only the URL comes from the server. The title, description and logo come from showDetail, so
    // before a successful load they are empty strings. Success and failure both close the dialog.
    private fun getShareUrl() {
        EasyHttp.post(this).api(SharelistApi())
            .request(object : HttpCallback<HttpData<ShareBean>>(this) {
                override fun onSucceed(data: HttpData<ShareBean>) {
                    super.onSucceed(data)
                    hideDialog()
                    val shareUrl = data.data.goods_share
                    ShareDialog.Builder(activity)
                        .setShareTitle(shareTitle)
                        .setShareDescription(shareTitleDes)
                        .setShareLogo(sharePic)
                        .setShareUrl(shareUrl)
                        .show()
                }

                override fun onFail(e: Exception) {
                    super.onFail(e)
                    hideDialog()
                    toast(e.message)
                }
            })
    }

}
