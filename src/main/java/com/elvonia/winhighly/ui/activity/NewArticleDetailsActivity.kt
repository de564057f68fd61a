/*
 * Shows one article's details, loading it by the article_id extra into a banner, author header,
 * body text and a list of related goods, and lets the user collect the article or follow its
 * author. initView wires click listeners, the goods adapter and the banner delegate, and initData
 * then calls getArticleInfo; onNewIntent repeats that load. The response is kept in
 * articleDetails, and showDetail copies the author and article ids into fields that later clicks
 * use. Collect and follow requests pick their op type from the current activated or selected state
 * of their views, then flip that state and post to the "refresh_list" LiveDataBus channel.
 */
package com.elvonia.winhighly.ui.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.bgabanner.BGABanner

import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.toast.ToastUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.ArticleInfoBean
import com.elvonia.winhighly.http.api.CollectWhatApi
import com.elvonia.winhighly.http.api.FollowsWhoApi
import com.elvonia.winhighly.http.api.GetArticleInfoApi
import com.elvonia.winhighly.http.glide.GlideUtils
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.utils.LiveDataBus
import com.elvonia.winhighly.utils.PreviewPhoto

class NewArticleDetailsActivity : AppActivity(), OnItemClickListener,
    BGABanner.Delegate<View, String> {

    /**
     * Id of the article to load, read from the article_id extra in initView and onNewIntent and
     * sent to GetArticleInfoApi.
     */
    var aid = 0
    /**
     * Last successful response, which may be null if it carried no data; while it is null, onClick
     * ignores every click.
     */
    private var articleDetails: ArticleInfoBean? = null
    /**
     * Detail image URLs, assigned in showDetail and read again by onBannerItemClick to preview the
     * tapped image.
     */
    private lateinit var bannerList: ArrayList<String>
    /**
     * Author id from the response, stays 0 until a non-null article arrives; used to open the
     * author page and as the follow target.
     */
    private var userId = 0
    private var articleId = 0
    private lateinit var myRelationAdapter: BaseQuickAdapter<ArticleInfoBean.GoodsListDTO, BaseViewHolder>
    override fun getLayoutId(): Int {
        return R.layout.activity_article_details_new
    }

    override fun initView() {
        aid = getInt("article_id")
        setOnClickListener(
            findViewById(R.id.iv_avatar),
            findViewById(R.id.iv_collection),
            findViewById(R.id.tv_follow)
        )
        // Related goods are shown in a vertical list, each row with a thumbnail, name and price,
        // and a tap on a row opens that goods item via onItemClick.
        findViewById<RecyclerView>(R.id.relationRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@NewArticleDetailsActivity)
            myRelationAdapter =
                object :
                    BaseQuickAdapter<ArticleInfoBean.GoodsListDTO, BaseViewHolder>(R.layout.adapter_item_article_goods_details) {
                    override fun convert(
                        holder: BaseViewHolder,
                        item: ArticleInfoBean.GoodsListDTO
                    ) {
                        GlideUtils.loadUrlImage(
                            context, item.thumb,
                            holder.getView(R.id.iv_avatar),
                            false
                        )

                        holder.setText(R.id.tv_item_name, item.good_name)
                        // Price is shown with a yuan sign prefixed, e.g. price 25 shows as "¥25".
                        holder.setText(R.id.tvExperienceValue, "¥" + item.price)

                    }
                }
            myRelationAdapter.setOnItemClickListener(this@NewArticleDetailsActivity)
            adapter = myRelationAdapter
        }
        findViewById<BGABanner>(R.id.banner).setDelegate(this)
    }

    override fun initData() {
        getArticleInfo()
    }

    /**
     * Takes the new intent, re-reads article_id and reloads when this instance is brought to the
     * front again instead of being recreated.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without setIntent, getIntent() would keep returning the intent that first launched this
        // instance.
        setIntent(intent)
        aid = getInt("article_id")
        getArticleInfo()
    }

    private fun getArticleInfo() {
        EasyHttp.post(this)
            .api(GetArticleInfoApi().setArticle_id(aid))
            .request(object : HttpCallback<HttpData<ArticleInfoBean>>(this) {
                override fun onSucceed(data: HttpData<ArticleInfoBean>?) {
                    // When the response has no data, showDetail still runs with null and fills the
                    // views with empty values.
                    articleDetails = data?.data
                    showDetail(articleDetails)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    e?.printStackTrace()
                }
            })
    }

    private fun showDetail(data: ArticleInfoBean?) {
        // A null details_img list becomes an empty list, so updateBanner leaves the banner
        // unchanged.
        bannerList = data?.details_img as ArrayList<String>? ?: ArrayList()
        updateBanner(bannerList)
        findViewById<TextView>(R.id.tvPubTime).text = "${data?.create_time}发布"
        // The activated state of the collect icon mirrors is_collect == 1 and later chooses
        // whether a tap collects or cancels.
        findViewById<ImageView>(R.id.iv_collection).isActivated = data?.is_collect == 1
        findViewById<TextView>(R.id.tv_article_title).text = data?.title
        GlideUtils.loadUrlImage(
            this,
            data?.head,
            findViewById(R.id.iv_avatar), true
        )
        findViewById<TextView>(R.id.tv_name).text = data?.nickname
        findViewById<TextView>(R.id.tv_content).text = data?.content
        // Sets the follow button without a toast, because isClick is false here.
        follow(data?.is_follow == 1, false)
        val goodsList = data?.goods_list
        // Ids are copied only for a non-null article, so a null response keeps the previous ids.
        if (data != null) {
            userId = data.user_id
            articleId = data.article_id
        }
        myRelationAdapter.setNewInstance(goodsList)
        // The follow button is visible only when jurisdiction is 0; any other value, or a null
        // article, hides it.
        if (data?.jurisdiction == 0) {
            findViewById<TextView>(R.id.tv_follow).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_follow).visibility = View.GONE
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)
        if (articleDetails == null) return
        // Each branch compares the clicked view with the view found by id.
        when (view) {
            findViewById<RoundedImageView>(R.id.iv_avatar) -> {
                val intent = Intent(this, UserArticleHomepageActivity::class.java)
                intent.putExtra("user_id", userId)
                ActivityUtils.startActivity(intent)
            }
            findViewById<ImageView>(R.id.iv_collection) -> {
                // Collecting requires a login; isLogin returning false ends the click with no
                // request.
                if (!isLogin()) return
                // Op type 1 collects when the icon is not activated and 0 cancels when it is,
                // always with type 2 and the article id.
                EasyHttp.post(this)
                    .api(
                        CollectWhatApi().setAny_id(articleId)
                            .setOp_type(if (!findViewById<ImageView>(R.id.iv_collection).isActivated) 1 else 0)
                            .setType(2)
                    )
                    .request(object : HttpCallback<HttpData<String>>(this) {
                        override fun onSucceed(data: HttpData<String>?) {
                            super.onSucceed(data)
                            // On success the icon flips from its current state, e.g. activated
                            // becomes inactive and the cancel toast is shown.
                            if (findViewById<ImageView>(R.id.iv_collection).isActivated) {
                                findViewById<ImageView>(R.id.iv_collection).isActivated = false
                                toast(getString(R.string.str_collection_cancel_toast))
                            } else {
                                findViewById<ImageView>(R.id.iv_collection).isActivated = true
                                toast(getString(R.string.str_collection_finish_toast))
                            }
                            // Posts an empty string on "refresh_list" so observers of that channel
                            // can reload their lists.
                            LiveDataBus.getInstance().with("refresh_list", String::class.java)
                                .postValue("")
                        }

                        override fun onFail(e: Exception?) {
                            super.onFail(e)
                        }
                    })
            }
            findViewById<TextView>(R.id.tv_follow) -> {
                if (!isLogin()) return
                // Op type is 1 when the button is selected, which follow() uses for a
                // not-yet-followed author, and 0 otherwise.
                EasyHttp.post(this)
                    .api(
                        FollowsWhoApi()
                            .setOp_type(
                                if (findViewById<TextView>(R.id.tv_follow).isSelected) 1 else 0
                            )
                            .setUser_id(userId)
                    )
                    .request(object : HttpCallback<HttpData<String>>(this) {
                        override fun onSucceed(data: HttpData<String>?) {
                            super.onSucceed(data)
                            // Passing the current selected state flips it: selected (not followed)
                            // calls follow(true), which deselects the button, shows the followed
                            // text and a toast.
                            follow(follow = findViewById<TextView>(R.id.tv_follow).isSelected, isClick = true)
                            LiveDataBus.getInstance().with("refresh_list", String::class.java)
                                .postValue("")
                        }

                        override fun onFail(e: Exception?) {
                            super.onFail(e)
                        }
                    })
            }
        }
    }

    private fun updateBanner(bannerList: java.util.ArrayList<String>) {
        // An empty list returns without changes, so any placeholder stays.
        if (bannerList.size > 0) {
            findViewById<BGABanner>(R.id.banner)?.removePlaceholder()
            // Auto play is turned on only for two or more images.
            findViewById<BGABanner>(R.id.banner)!!.setAutoPlayAble(bannerList.size > 1)
            findViewById<BGABanner>(R.id.banner)!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            findViewById<BGABanner>(R.id.banner)!!
                .setAdapter { _: BGABanner?, itemView: CardView, s: String?, _: Int ->
                    val iv = itemView.findViewById<ImageView>(R.id.img_banner)
                    // Each banner item loads its URL string into the img_banner view of the card.
                    Glide.with(this).load(Uri.parse(s))
                        .into(iv)
                }
            findViewById<BGABanner>(R.id.banner)!!.setData(R.layout.item_banner_img, bannerList, null)
        }
    }

    override fun onBannerItemClick(banner: BGABanner?, itemView: View?, model: String?, position: Int) {
        // Opens the photo preview at the tapped index only when that index is inside bannerList.
        if(bannerList.size>position) PreviewPhoto.get().previewPhoto(this, bannerList, position)
    }

    // A selected follow button means the author is not followed yet
    private fun follow(follow: Boolean, isClick:Boolean = false) {
        // True means followed: the button is deselected and shows the followed text; false selects
        // it with the follow text, and isClick alone decides whether a toast appears.
        if (follow) {
            findViewById<TextView>(R.id.tv_follow)?.isSelected = false
            findViewById<TextView>(R.id.tv_follow)?.text = context.getString(R.string.str_followed)
            if(isClick) ToastUtils.show(getString(R.string.str_followed_toast))
        } else {
            findViewById<TextView>(R.id.tv_follow)?.isSelected = true
            findViewById<TextView>(R.id.tv_follow)?.text = context.getString(R.string.str_follow)
            if(isClick) ToastUtils.show(getString(R.string.str_followed_cancel_toast))
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The tapped row's goods id is passed to GoodsDetailActivity.start.
        val item = adapter.getItem(position) as ArticleInfoBean.GoodsListDTO
        GoodsDetailActivity.start(
            context,
            item.gid
        )
    }
}
