/*
 * Shows one shop's detail screen. initView sets up the goods grid and the click handlers, then
 * initData calls getShopInfo, whose success passes the response to showDetail. showDetail fills
 * the banner, collect state, intro, nearby experience shop and live section. It also stores the
 * share title, description and logo, the nearby shop id and name, and the live link, which later
 * click handlers read. The intro is measured once before drawing to decide whether the
 * expand/collapse toggle appears, and an end time for the live starts a per-second countdown that
 * switches to the ended label when it runs out.
 */
package com.elvonia.winhighly.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.bar.TitleBar
import com.hjq.shape.view.ShapeButton
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.action.StatusAction
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.BaseDetailBean
import com.elvonia.winhighly.bean.GoodsBean
import com.elvonia.winhighly.bean.ShareBean
import com.elvonia.winhighly.bean.ShopInfoBean
import com.elvonia.winhighly.http.api.CollectWhatApi
import com.elvonia.winhighly.http.api.GetShopInfoApi
import com.elvonia.winhighly.http.api.SharelistApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.ui.adapter.CardViewListAdapter
import com.elvonia.winhighly.ui.adapter.NewGoodsListAdapter
import com.elvonia.winhighly.ui.dialog.ShareDialog
import com.elvonia.winhighly.utils.AppJumpUtil
import com.elvonia.winhighly.utils.DateUtil
import com.elvonia.winhighly.utils.DensityUtil
import com.elvonia.winhighly.utils.Interval
import com.elvonia.winhighly.utils.LiveDataBus
import com.elvonia.winhighly.widget.ShowCountDownView
import com.elvonia.winhighly.widget.StatusLayout
import io.reactivex.functions.Consumer

class BaseDetailActivity : AppActivity(), StatusAction {

    companion object {
        /**
         * Passes the shop id and name as extras under the keys that initView reads back; with a
         * null context no activity is started.
         */
        fun start(context: Context?, id: String, shopName: String) {
            val intent = Intent(context, BaseDetailActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("name", shopName)
            context?.startActivity(intent)
        }
    }

    /**
     * Holds the last response passed to showDetail.
     */
    private var detailsInfo: BaseDetailBean? = null

    /**
     * lineCount is the intro's full line count, measured in the pre-draw listener before the view
     * is clamped, and the expand branch of onClick restores it. isOpen tracks whether the intro is
     * currently expanded.
     */
    var lineCount = 0
    var isOpen = false

    /**
     * Assigned in initView, so showDetail and the click handlers depend on initView having run
     * first.
     */
    lateinit var adapter: BaseQuickAdapter<GoodsBean, BaseViewHolder>
    lateinit var adapter2: CardViewListAdapter

    val list: List<GoodsBean> = arrayListOf()
    var id: String = ""
    var name: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_base_detail
    }

    override fun initView() {
        // Reads the extras set by start.
        id = getString("id")
        name = getString("name")
        findViewById<TitleBar>(R.id.titles).title = name
        // The loading state stays until getShopInfo either succeeds with a non-null result or
        // fails.
        showLoading()
        findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = GridLayoutManager(this@BaseDetailActivity, 2)
            // The grid and the activity field share one adapter object, so setNewInstance in
            // showDetail refreshes the grid.
            this@BaseDetailActivity.adapter = NewGoodsListAdapter(ArrayList())
            this.adapter = this@BaseDetailActivity.adapter
            val space = DensityUtil.dp2px(
                    -0.5f
            )
            // Applies the same dp2px value to all four sides of every item.
            val itemDecoration = object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.set(space, space, space, space)
                }
            }
            this.addItemDecoration(itemDecoration)
        }

        // 周边特产
        adapter.setOnItemClickListener { _, _, position ->
            val bean = adapter.getItem(position)
            // Opens goods detail for the gid of the tapped item, found by its position in the
            // adapter's current list.
            GoodsDetailActivity.start(
                activity,
                bean.gid
            )
        }

        // This layout is shown while the adapter has no goods.
        adapter.setEmptyView(
            R.layout.item_empty_green_style_layout_top
        )

        // All three views are routed to onClick below, which tells them apart by identity.
        setOnClickListener(
                findViewById<ImageView>(R.id.img_collect),
                findViewById<ImageView>(R.id.img_share),
                findViewById<TextView>(R.id.tvOpenClose)
        )

        // 附近体验店
        findViewById<ConstraintLayout>(R.id.cl_nearby_shop).setOnClickListener {
            // An id of "0" is treated as no shop nearby. The id and name used here are the values
            // stored by showDetail.
            if ("0" != nearExperienceId) {
                ExperienceDetailActivity.start(
                    getContext(),
                    nearExperienceId,
                    experiShopName
                )
            } else {
                toast("附近还没有体验店")
            }
        }
        // 附近直播
        findViewById<ConstraintLayout>(R.id.cl_live).setOnClickListener {
            if (!TextUtils.isEmpty(jumpUrl)) {
                if (!TextUtils.isEmpty(jumpUrl)) {
                    // 获取系统剪贴板
                    val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                    val clip = ClipData.newPlainText("Label", jumpUrl)
                    // The live link is put on the clipboard before the external app is opened, so
                    // that it can be pasted there. The app is detected by its package name and
                    // launched at a fixed activity class.
                    clipboard.setPrimaryClip(clip)
                    if (AppJumpUtil.isAppInstalled(activity, "com.ss.android.ugc.aweme")) {
                        hideDialog()
                        AppJumpUtil.JumpToActivity(activity,
                            "com.ss.android.ugc.aweme",
                            "com.ss.android.ugc.aweme.main.MainActivity")
                    } else {
                        hideDialog()
                        // If that package is not installed, only a toast is shown, and the link
                        // stays on the clipboard.
                        toast(resources.getString(R.string.str_install_douyin))
                    }
                }
            } else {
                toast("暂无直播")
            }
        }
    }

    override fun initData() {
        getShopInfo()
    }

    internal fun getShopInfo() {
        // Posts the shop id. Success runs showDetail, while failure switches to the error state
        // with a retry that repeats this same request.
        EasyHttp.post(this)
                .api(
                        GetShopInfoApi()
                                .setShop_id(id)
                )
                .request(object : HttpCallback<HttpData<BaseDetailBean>>(this) {
                    override fun onSucceed(result: HttpData<BaseDetailBean>?) {
                        // A null result leaves the loading state in place.
                        if (result != null) {
                            showComplete()
                            showDetail(result.getData())
                        }
                    }

                    override fun onFail(e: Exception?) {
                        showError(StatusLayout.OnRetryListener { getShopInfo() })
                        super.onFail(e)
                    }
                })
    }

    /**
     * 显示详情
     */
    internal fun showDetail(data: BaseDetailBean) {
        detailsInfo = data

        // is_collect equal to 1 marks the shop as collected. The activated state of img_collect is
        // also what onClick reads to choose the collect operation.
        val shopInfo: ShopInfoBean = data.shop_info
        // 收藏状态
        findViewById<ImageView>(R.id.img_collect).isActivated = shopInfo.is_collect == 1
        // 刷新banner
        val bannerList: MutableList<String> = shopInfo.shop_images
        // An empty image list leaves the banner untouched, and sharePic then keeps its earlier
        // value.
        updateBanner(bannerList)
        // 展示周边特产
        val list = data.goods_list
        adapter.setNewInstance(list)
        // The shop name replaces the title taken from the launch extra and becomes the share
        // title.
        shareTitle = shopInfo.shop_name
        findViewById<TitleBar>(R.id.titles).title = shareTitle
        // 简介
        shareTitleDes = shopInfo.intro

        if (TextUtils.isEmpty(shareTitleDes)) {
            // 没有简介
            findViewById<TextView>(R.id.tvIntrodes).text = "暂无简介"
            // The placeholder text is given the collapsed line count, and tvOpenClose visibility
            // is not changed in this branch.
            findViewById<TextView>(R.id.tvIntrodes).setLines(showIntroNums)

        } else {
            // 有简介
            findViewById<TextView>(R.id.tvIntrodes).text = shareTitleDes
            // 判断简介是否需要折叠 view树观察者
            findViewById<TextView>(R.id.tvIntrodes).viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                // Runs only once, because the listener removes itself first. It then reads the
                // full line count before clamping to showIntroNums with an end ellipsis. Example:
                // an intro that lays out in 7 lines gives a lineCount of 7, which is above 4, so
                // the toggle is shown. Returning false cancels this draw pass so the view is drawn
                // again with the new line limit.
                override fun onPreDraw(): Boolean {
                    findViewById<TextView>(R.id.tvIntrodes).viewTreeObserver.removeOnPreDrawListener(this)
                    lineCount = findViewById<TextView>(R.id.tvIntrodes).getLineCount()
                    findViewById<TextView>(R.id.tvIntrodes).setLines(showIntroNums)
                    findViewById<TextView>(R.id.tvIntrodes).ellipsize = TextUtils.TruncateAt.valueOf("END")
                    if (showIntroNums < lineCount) {
                        findViewById<TextView>(R.id.tvOpenClose).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tvOpenClose).visibility = View.GONE
                    }
                    return false
                }

            })
        }

        // The first banner image becomes the share logo.
        if (bannerList.size > 0) {
            sharePic = bannerList[0]
        }

        // 展示附近体验店
        val experiShop = data.ex_detali
        // 设置id
        nearExperienceId = experiShop.experience_id
        // The nearby experience shop's logo, name and address fill the card, and its id and name
        // are kept for the card's click handler.
        Glide.with(this).load(experiShop.shop_log)
            .placeholder(R.drawable.image_loading_ic)
            .into(findViewById(R.id.iv_experice))
        // 设置体验店名
        findViewById<TextView>(R.id.tvExperShopName).text = experiShop.shop_name
        experiShopName = experiShop.shop_name
        // 设置地址
        findViewById<TextView>(R.id.tvExperShopPath).text = experiShop.address_details
        // The distance chip is hidden when juli is empty; otherwise it shows juli as its text.
        if (TextUtils.isEmpty(experiShop.juli)) {
            findViewById<ShapeButton>(R.id.sbDistanceM).visibility = View.GONE

        } else {
            findViewById<ShapeButton>(R.id.sbDistanceM).visibility = View.VISIBLE
            findViewById<ShapeButton>(R.id.sbDistanceM).text = experiShop.juli
        }
        // 直播数据
        if (data.live_info != null) {
            Glide.with(this).load(data.live_info.cover_pic)
                .placeholder(R.drawable.img_live_place)
                .into(findViewById(R.id.iv_live))
            findViewById<TextView>(R.id.tvLiveShopName).text = data.live_info.live_title
            // Without live_info, jumpUrl is never set here, so the live card's click handler takes
            // the no-live toast branch.
            jumpUrl = data.live_info.live_url
            // 判断直播是否结束
            if (data.live_info.live_end != null && !TextUtils.isEmpty(data.live_info.live_end)) {
                findViewById<TextView>(R.id.tvLiveEnd).visibility = View.GONE

                findViewById<ShowCountDownView>(R.id.showCurrentTime).visibility = View.VISIBLE
                // The result of getTimeDiff is used below as a count of seconds left.
                val distTimes = DateUtil
                    .getTimeDiff(data.live_info.live_end)
                // A negative difference ends showDetail here. This is its last step, so nothing
                // else is skipped, and the live is shown as ended.
                if (distTimes < 0) {
                    findViewById<ShowCountDownView>(R.id.showCurrentTime).visibility = View.GONE
                    findViewById<TextView>(R.id.tvLiveEnd).visibility = View.VISIBLE
                    return
                }
                // Each tick receives aLong, and the time left is distTimes minus aLong seconds,
                // converted to milliseconds and split into days, hours, minutes and seconds.
                // Example: a distTimes of 90061 at aLong 0 gives 90,061,000 ms, which is 1 day, 1
                // hour, 1 minute and 1 second, shown as 25 hours, 1 minute and 1 second.
                Interval.interval(this, 1, distTimes + 1, object : Consumer<Long> {
                    override fun accept(aLong: Long) {
                        val hour: Long
                        val minute: Long
                        val second: Long
                        val mDay: Long
                        var day = 1000 * distTimes - 1000 * aLong
                        // A day is 86,400,000 ms. Each following part subtracts the larger units
                        // already taken before dividing.
                        mDay = day / (1000 * 60 * 60 * 24)
                        hour = (day - mDay * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60)
                        minute = (day - mDay * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60)) /
                                (1000 * 60)
                        second = (day - mDay * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60) - minute *
                                (1000 * 60)) / 1000
                        // Only hour, minute and second reach the view, so whole days are added
                        // back into the hour shown.
                        findViewById<ShowCountDownView>(R.id.showCurrentTime)
                            .setCurrentTime(DateUtil.forMatString(mDay * 24 + hour),
                                DateUtil.forMatString(minute),
                                DateUtil.forMatString(second)
                            )
                        // All four parts are zero only on the final tick where nothing remains.
                        if (mDay == 0L
                            && StringUtils.equals(hour.toString(), "0")
                            && StringUtils.equals(minute.toString(), "0")
                            && StringUtils.equals(second.toString(), "0")
                        ) {
                            // 直播结束
                            findViewById<ShowCountDownView>(R.id.showCurrentTime).visibility = View.GONE
                            findViewById<TextView>(R.id.tvLiveEnd).visibility = View.VISIBLE
                        }
                    }

                })
            } else {
                // 直播结束
                findViewById<TextView>(R.id.tvLiveEnd).visibility = View.VISIBLE
                // An empty live_end shows the ended label straight away, and no countdown starts.
                findViewById<ShowCountDownView>(R.id.showCurrentTime).visibility = View.GONE
            }
        } else {
            // 没有直播
            findViewById<TextView>(R.id.tvLiveEnd).visibility = View.VISIBLE
            // Without live_info, the card falls back to the placeholder image and the shop name,
            // and no countdown starts.
            findViewById<ImageView>(R.id.iv_live).setImageResource(R.drawable.img_live_place)
            findViewById<TextView>(R.id.tvLiveShopName).text = shopInfo.shop_name
        }


    }

    private fun initCardAdapter() {
    }

    // 分享图片Logo
    private var sharePic: String = ""

    // 分享标题
    private var shareTitle: String = ""

    // 分享简介
    private var shareTitleDes: String = ""

    override fun onClick(view: View) {
        super.onClick(view)
        // Views are matched by reference against new findViewById lookups of the same ids.
        if (view === findViewById<ImageView>(R.id.img_collect)) {
            // op_type 1 is sent when the icon is not activated and 0 when it is. The id must parse
            // as an Int, or parseInt throws before the request is built.
            EasyHttp.post(this)
                    .api(
                        CollectWhatApi()
                                .setAny_id(Integer.parseInt(id))
                                .setOp_type(if (!findViewById<ImageView>(R.id.img_collect).isActivated) 1 else 0)
                                .setType(1)
                    ).request(object : HttpCallback<HttpData<String>>(this) {
                        override fun onSucceed(result: HttpData<String>?) {
                            super.onSucceed(result)
                            // The icon is flipped from its own current state, not from the
                            // response body. A refresh signal is then posted on the refresh_list
                            // channel for anything observing it.
                            if (findViewById<ImageView>(R.id.img_collect).isActivated) {
                                findViewById<ImageView>(R.id.img_collect).isActivated = false
                                toast(getString(R.string.str_collection_cancel_toast))
                            } else {
                                findViewById<ImageView>(R.id.img_collect).isActivated = true
                                toast(getString(R.string.str_collection_finish_toast))
                            }
                            // 发送信号，更新收藏列表
                            LiveDataBus.getInstance().with("refresh_list", String::class.java)
                                .postValue("collection")
                        }

                        override fun onFail(e: Exception?) {
                            super.onFail(e)
                        }
                    })
        } else if (view === findViewById<ImageView>(R.id.img_share)) {
            getShareUrl()
        } else if (view === findViewById<TextView>(R.id.tvOpenClose)) {
            if (!isOpen) {
                // Expanding restores the lineCount measured in the pre-draw listener.
                findViewById<TextView>(R.id.tvIntrodes).setLines(lineCount)
                findViewById<TextView>(R.id.tvIntrodes).text = shareTitleDes
                isOpen = true
                findViewById<TextView>(R.id.tvOpenClose).text = "收起"
            } else {
                // Collapsing goes back to showIntroNums lines with an end ellipsis, matching the
                // state that the pre-draw listener set.
                findViewById<TextView>(R.id.tvIntrodes).setLines(showIntroNums)
                findViewById<TextView>(R.id.tvIntrodes).ellipsize = TextUtils.TruncateAt.valueOf("END")
                findViewById<TextView>(R.id.tvOpenClose).text = "展开"
                isOpen = false
            }
        }
    }

    /**
     * The collapsed intro height in lines, shared by the placeholder, the pre-draw check and the
     * collapse branch.
     */
    val showIntroNums: Int = 4

    // 获取分享内容
    private fun getShareUrl() {
        // Fetches the share link, then opens the share dialog with the title, description and logo
        // stored by showDetail.
        EasyHttp.post(this).api(SharelistApi()).request(
            object : HttpCallback<HttpData<ShareBean>>(this) {
                override fun onSucceed(result: HttpData<ShareBean>) {
                    super.onSucceed(result)
                    hideDialog()
                    val shareUrl: ShareBean = result.data

                    ShareDialog.Builder(activity)
                        .setShareTitle(shareTitle)
                        .setShareDescription(shareTitleDes)
                        .setShareLogo(sharePic)
                        .setShareUrl(shareUrl.shop_share)
                        .show()
                }

                override fun onFail(e: Exception) {
                    super.onFail(e)
                    hideDialog()
                    // On failure, the exception message is shown as a toast.
                    toast(e.message)
                }

            }
        )
    }

    /**
     * These fields are filled by showDetail and read by the nearby-shop and live card click
     * handlers.
     */
    private var nearExperienceId = ""

    private var experiShopName = ""
    private var jumpUrl = ""

    private fun updateBanner(bannerList: MutableList<String>) {
        // An empty list returns before anything touches the banner, so its placeholder stays.
        if (bannerList.isEmpty()) {
            return
        }
        findViewById<BGABanner>(R.id.home_banner).removePlaceholder()
        // Auto-play is enabled only when there are two or more images.
        findViewById<BGABanner>(R.id.home_banner).setAutoPlayAble(if (bannerList.size <= 1) false else true)
        findViewById<BGABanner>(R.id.home_banner).setLayerType(View.LAYER_TYPE_HARDWARE, null)
        findViewById<BGABanner>(R.id.home_banner).setAdapter(object : BGABanner.Adapter<CardView, String?> {
            override fun fillBannerItem(banner: BGABanner?, itemView: CardView, model: String?, position: Int) {
                val imageView = itemView.findViewById<ImageView>(R.id.img_banner)
                if (activity != null) {
                    // Each model string is parsed as a Uri and loaded into the item's img_banner.
                    Glide.with(activity!!).load(Uri.parse(model)).into(imageView)
                }
            }
        })
        // Items inflate item_home_banner, and the adapter treats their root as a CardView.
        findViewById<BGABanner>(R.id.home_banner).setData(R.layout.item_home_banner, bannerList, null)
    }

    override fun getStatusLayout(): StatusLayout {
        // Returns the layout that serves as the status container for StatusAction.
        return findViewById(R.id.status_layout)
    }


}
