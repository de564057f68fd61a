/*
 * Shows one article: the id passed under article_id is sent with GetArticleInfoApi, and the
 * returned bean fills the image banner, author row, text, collect and follow controls and a list
 * of linked goods. The loaded bean is kept in articleDetails, and clicks are ignored until it
 * exists; the author and article ids copied from it feed the homepage, follow and collect actions.
 * Collect and follow post a request and, on success, flip their own view state, then post to the
 * refresh_list bus. Tapping a banner image opens a photo preview, and tapping a goods item opens
 * its details, asking for location first when no city code is stored.
 */
package com.elvonia.winhighly.ui.activity

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager

import cn.bingoogolapple.bgabanner.BGABanner

import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.toast.ToastUtils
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
import com.elvonia.winhighly.manager.AppEngine
import com.elvonia.winhighly.utils.LiveDataBus
import com.elvonia.winhighly.utils.LocationUtils
import com.elvonia.winhighly.utils.PreviewPhoto

import kotlinx.android.synthetic.main.activity_article_details.*

class ArticleDetailsActivity : AppActivity() , BGABanner.Delegate<View, String>, OnItemClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_article_details
    }

    // Image URLs of the loaded article, kept so a banner click can preview the whole list from the
    // tapped position.
    private var bannerList: ArrayList<String>? = null
    // Null until the first info request succeeds; onClick returns early while it is null.
    private var articleDetails: ArticleInfoBean? = null
    // Article id sent with every info request; onNewIntent replaces it.
    var aid: Int = 0
    // Author and article ids copied from the loaded bean; a null result leaves the previous values
    // in place.
    private var userId: Int = 0
    private var articleId: Int = 0
    override fun initView() {
        aid = getInt("article_id")
        banner!!.setDelegate(this)
        setOnClickListener(iv_collection, tv_follow, iv_avatar)
        relationRecyclerView.layoutManager = LinearLayoutManager(this)
        // The goods list adapter must exist before showDetail runs, since showDetail hands it the
        // goods list.
        myRelationAdapter = object :
            BaseQuickAdapter<ArticleInfoBean.GoodsListDTO, BaseViewHolder>(R.layout.adapter_item_article_goods_details){

            override fun convert(holder: BaseViewHolder, item: ArticleInfoBean.GoodsListDTO) {
                GlideUtils.loadUrlImage(context, item.thumb,holder.getView(com.elvonia.dami.R.id.iv_avatar),false)
                holder.setText(R.id.tv_item_name,item.good_name)
                holder.setText(R.id.tvExperienceValue,"¥"+item.price)
            }
        }
        myRelationAdapter.setOnItemClickListener(this@ArticleDetailsActivity)
        relationRecyclerView.adapter = myRelationAdapter
    }

    override fun initData() {
        getArticleInfo()
    }
    override fun onNewIntent(intent: Intent) {
        // The new intent replaces the old one, so the article id read again is the new article's
        // and the same screen reloads with it.
        super.onNewIntent(intent)
        setIntent(intent)
        aid = getInt("article_id")
        getArticleInfo()
    }
    private fun getArticleInfo() {
        EasyHttp.post(this)
            .api(GetArticleInfoApi().setArticle_id(aid))
            .request(object : HttpCallback<HttpData<ArticleInfoBean>>(this) {
                override fun onSucceed(result: HttpData<ArticleInfoBean>?) {
                    articleDetails = result?.data
                    showDetail(articleDetails)
                }
            })
    }

    private fun showDetail(data: ArticleInfoBean?) {
        // When the article has no image list, the banner is not updated and keeps whatever it
        // showed before.
        bannerList = data?.details_img as ArrayList<String>?
        if (bannerList != null) updateBanner(bannerList!!)
        tvPubTime.text = "${data?.create_time}发布"
        // Only is_collect equal to 1 marks the star as collected; a null bean shows it as not
        // collected.
        iv_collection.isActivated = data != null && data.is_collect == 1
        tv_article_title.text = data?.title
        GlideUtils.loadUrlImage(this,data?.head,iv_avatar,true)
        tv_name.text = data?.nickname
        tv_content.text = data?.content
        // Sets the follow button from is_follow; this call also posts refresh_list on every load.
        follow(data != null && data.is_follow == 1)
        val goodsData = data?.goods_list
        if (data != null) {
            userId = data.user_id
            articleId = data.article_id
        }
        myRelationAdapter.setNewInstance(goodsData)
        // A null bean makes the comparison null == 0, which is false, so the follow button is
        // hidden.
        if (data?.jurisdiction == 0) {
            tv_follow.visibility = View.VISIBLE
        } else {
            tv_follow.visibility = View.GONE
        }
        banner.setDelegate(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        // Every action needs the loaded ids, so taps before the first successful load do nothing.
        if (articleDetails == null) return
        if (view == iv_avatar){
            val intent = Intent(this, UserArticleHomepageActivity::class.java);
            intent.putExtra("user_id",userId)
            ActivityUtils.startActivity(intent)
        }else if (view === iv_collection) {
            if (!isLogin()) return
            EasyHttp.post(this)
                .api(CollectWhatApi().setAny_id(articleId).setOp_type(if (!iv_collection!!.isActivated) 1 else 0).setType(2))
                .request(object : HttpCallback<HttpData<String>>(this) {
                    override fun onSucceed(result: HttpData<String>?) {
                        super.onSucceed(result)
                        // Success flips the star from its current state rather than from anything
                        // in the response.
                        if (iv_collection!!.isActivated) {
                            iv_collection!!.isActivated = false
                            toast(getString(R.string.str_collection_cancel_toast))
                        } else {
                            iv_collection!!.isActivated = true
                            toast(getString(R.string.str_collection_finish_toast))
                        }
                        // Notifies listeners of refresh_list with an empty payload so they can
                        // reload.
                        LiveDataBus.getInstance().with("refresh_list", String::class.java).postValue("")
                    }

                    override fun onFail(e: Exception?) {
                        super.onFail(e)
                    }
                })
        } else if (view === tv_follow) {
            if (!isLogin()) {
                return
            }
            EasyHttp.post(this)
                .api(FollowsWhoApi().setOp_type(if (tv_follow.isSelected) 1 else 0).setUser_id(userId))
                .request(object : HttpCallback<HttpData<String>>(this) {
                    override fun onSucceed(result: HttpData<String>?) {
                        super.onSucceed(result)
                        // Passing the current isSelected as isFollow flips the button: true (not
                        // following) becomes followed, with the followed toast.
                        follow(tv_follow!!.isSelected, true)
                    }

                    override fun onFail(e: Exception?) {
                        super.onFail(e)
                    }
                })
        }
    }
    private fun updateBanner(bannerList: ArrayList<String>) {
        // An empty list changes nothing, so the banner placeholder stays.
        if (bannerList.size > 0) {
            banner!!.removePlaceholder()
            // Auto-play runs only with two or more images; a single image stays still.
            banner!!.setAutoPlayAble(bannerList.size > 1)
            banner!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            banner!!.setAdapter(object : BGABanner.Adapter<CardView?, String?> {
                override fun fillBannerItem(banner: BGABanner?, itemView: CardView, s: String?, i: Int) {
                    val imageView:ImageView = itemView.findViewById(R.id.img_banner)
                    // Each item view is a CardView whose img_banner child receives the image
                    // loaded from the URL.
                    Glide.with(this@ArticleDetailsActivity).load(Uri.parse(s)).into(imageView)
                }
            })
            banner!!.setData(R.layout.item_banner_img, bannerList, null)
        }
    }
    // Assigned in initView; showDetail and the click handlers rely on that order.
    private lateinit var myRelationAdapter: BaseQuickAdapter<ArticleInfoBean.GoodsListDTO, BaseViewHolder>
    override fun onBannerItemClick(banner: BGABanner?, itemView: View?, model: String?, position: Int) {
        // Skips the preview when the position is outside the stored list.
        if (bannerList != null && bannerList!!.size > position) {
            PreviewPhoto.get().previewPhoto(this@ArticleDetailsActivity,bannerList,position)
        }
    }

    // isSelected is the inverse of isFollow, which is what the follow request reads; the toast
    // shows only when isClick is true, so a page load stays silent.
    private fun follow(isFollow: Boolean, isClick: Boolean=false) {
        if (isFollow) {
            tv_follow!!.isSelected = false
            tv_follow!!.text = context.getString(R.string.str_followed)
            if (isClick) ToastUtils.show(getString(R.string.str_followed_toast))
        } else {
            tv_follow!!.isSelected = true
            tv_follow!!.text = context.getString(R.string.str_follow)
            if (isClick) ToastUtils.show(getString(R.string.str_followed_cancel_toast))
        }
        LiveDataBus.getInstance().with("refresh_list", String::class.java).postValue("")
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Items are the goods rows set in showDetail, so the cast matches the adapter's item type.
        val goodsBean = adapter.getItem(position) as ArticleInfoBean.GoodsListDTO
        // A stored city code opens the goods page at once; an empty one starts location lookup
        // first.
        if (!TextUtils.isEmpty(AppEngine.getLoctionCityCode())) {
            GoodsDetailActivity.start(context, goodsBean.gid)
        } else {
            //去定位
            val activity = this
            LocationUtils.getLocationCity(this@ArticleDetailsActivity, object : LocationUtils.IPermission{
                override fun onPermissionSuccess() {
                    GoodsDetailActivity.start(activity.context, goodsBean.gid)
                }

                // On failure nothing happens and the goods page is not opened.
                override fun onPermissionFail() {

                }

            })

        }
    }
}
