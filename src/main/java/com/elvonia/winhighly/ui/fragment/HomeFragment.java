/*
 * Home screen with a banner carousel, a publish button and a paged article list, all in one
 * pull-to-refresh layout. A refresh resets the article page to 1 and requests the articles, the
 * banners and the publish permission; a pull-up appends the next article page. Two LiveDataBus
 * channels trigger parts of this from elsewhere: "refresh_list" reloads the first article page,
 * and "refreshLogin" reloads the banners and the publish check. Taps on the search box and the
 * publish icon open their screens.
 */
package com.elvonia.winhighly.ui.fragment;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.blankj.utilcode.util.ActivityUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.bean.ArticleListBean;
import com.elvonia.winhighly.bean.BannersBean;
import com.elvonia.winhighly.bean.IsMssBean;
import com.elvonia.winhighly.http.api.GetArticleListApi;
import com.elvonia.winhighly.http.api.GetBannersApi;
import com.elvonia.winhighly.http.api.IsMassApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.manager.AppEngine;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.activity.PublishArticleActivity;
import com.elvonia.winhighly.ui.activity.SearchActivity;
import com.elvonia.winhighly.ui.adapter.ArticleListAdapter;
import com.elvonia.winhighly.utils.CloseRefreshUtils;
import com.elvonia.winhighly.utils.DensityUtil;
import com.elvonia.winhighly.utils.LiveDataBus;

import java.util.List;

public final class HomeFragment extends TitleBarFragment<HomeActivity> implements OnRefreshLoadMoreListener, BGABanner.Delegate {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    private TextView tvSearch;
    private ImageView ivPublish;
    private SmartRefreshLayout homeSmartRefresh;
    private BGABanner banner;
    private RecyclerView homeRecyclerView;
    private FrameLayout flBanner;

    /**
     * Article page, where 1 means replace. It is shared by onRefresh, onLoadMore, the
     * "refresh_list" observer and the failure rollback in getArticleList.
     */
    private int page = 1;

    @Override
    protected void initView() {
        tvSearch = findViewById(R.id.tv_search);
        ivPublish = findViewById(R.id.iv_publish);
        homeSmartRefresh = findViewById(R.id.homeSmartRefresh);
        banner = findViewById(com.elvonia.dami.R.id.banner);
        homeRecyclerView = findViewById(R.id.homeRecyclerView);
        flBanner = findViewById(R.id.fl_banner);
        // Sends taps on both views to onClick.
        setOnClickListener(tvSearch, ivPublish);
        homeSmartRefresh.setOnRefreshLoadMoreListener(this);
        homeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ArticleListAdapter();
        homeRecyclerView.setAdapter(mAdapter);
        // Adds 40 dp below the last item only, judged by the adapter's item count at layout time.
        // For example, with 10 articles only position 9 gets the extra bottom inset.
        homeRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == mAdapter.getItemCount() - 1) {
                    outRect.bottom = DensityUtil.dp2px(40);
                }
            }
        });
        banner.setDelegate(this);
        // Both observers are tied to this fragment's lifecycle, so they deliver only while it is
        // started and are removed when it is destroyed.
        LiveDataBus.getInstance().with("refresh_list", String.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                page = 1;
                getArticleList();
            }
        });

        LiveDataBus.getInstance().with("refreshLogin", String.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                getBanners();
                isMss();
            }
        });
    }

    @Override
    protected void initData() {
        homeSmartRefresh.autoRefresh();
    }


    /**
     * 获取banners
     */
    public void getBanners() {
        // Requests banners of type "2". An empty list hides the banner container; otherwise the
        // container is shown and filled through updateBanner. Apart from the base callback there
        // is no failure handling here.
        EasyHttp.post(this)
                .api(new GetBannersApi().setType("2"))
                .request(new HttpCallback<HttpData<List<BannersBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<BannersBean>> result) {
                        super.onSucceed(result);
                        List<BannersBean> list = result.getData();
                        if (list.size() == 0) {
                            flBanner.setVisibility(View.GONE);
                        } else {
                            flBanner.setVisibility(View.VISIBLE);
                            updateBanner(list);
                        }
                    }
                });
    }

    /**
     * Assigned in initView before the decoration and the request callbacks that read it can run.
     */
    private ArticleListAdapter mAdapter;

    /**
     * 获取文章列表
     */
    private void getArticleList() {
        // Loads 10 articles for the current page and closes the refresh or load-more indicator on
        // both success and failure.
        EasyHttp.post(this)
                .api(new GetArticleListApi().setPage(page).setShow(10))
                .request(new HttpCallback<HttpData<List<ArticleListBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<ArticleListBean>> result) {
                        super.onSucceed(result);
                        CloseRefreshUtils.INSTANCE.close(homeSmartRefresh);
                        List<ArticleListBean> list = result.getData();
                        // Page 1 replaces the list and later pages append. The empty layout is
                        // attached only when nothing is left in the adapter after that.
                        if (page == 1) {
                            mAdapter.setNewInstance(list);
                        } else {
                            mAdapter.addData(list);
                        }

                        if (mAdapter.getItemCount() == 0) {
                            mAdapter.setEmptyView(R.layout.item_empty_layout);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        CloseRefreshUtils.INSTANCE.close(homeSmartRefresh);
                        // Undoes onLoadMore's increment so the same page is retried; for example,
                        // a failure on page 4 leaves page at 3.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    private void isMss() {
        // Signed-out users skip the request, so the publish icon keeps whatever visibility it
        // already has.
        if(!AppEngine.isLogin()){
            return;
        }
        EasyHttp.post(this)
                .api(new IsMassApi())
                .request(new HttpCallback<HttpData<IsMssBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<IsMssBean> result) {
                        super.onSucceed(result);
                        IsMssBean bean = result.getData();
                        // Only is_mass equal to 1 shows the publish icon; any other value hides
                        // it.
                        if (bean.getIs_mass() == 1) {
                            ivPublish.setVisibility(View.VISIBLE);
                        } else {
                            ivPublish.setVisibility(View.GONE);
                        }

                    }
                });
    }


    @Override
    public boolean isStatusBarEnabled() {
        // Inverts the base class's status bar setting for this fragment.
        return !super.isStatusBarEnabled();
    }

    @Override
    public void onClick(View v) {
        if (v == tvSearch) {
            ActivityUtils.startActivity(SearchActivity.class);
        } else if (v == ivPublish) {
            ActivityUtils.startActivity(PublishArticleActivity.class);
        }
    }


    private void updateBanner(List<BannersBean> bannerImg) {
        if (bannerImg.size() > 0) {
            banner.removePlaceholder();
            // Autoplay is on only when there is more than one banner, so a single image stays
            // still.
            banner.setAutoPlayAble(bannerImg.size() > 1);
            banner.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Each page is inflated from item_banner_img and its image view is loaded from the
            // banner's url. setData gets null as its third argument, so no tip texts are supplied.
            banner.setAdapter((BGABanner.Adapter<CardView, BannersBean>) (banner1, itemView, model, position) -> {
                ImageView img_banner = itemView.findViewById(R.id.img_banner);
                GlideApp.with(getActivity()).load(model.getUrl()).into(img_banner);
            });
            banner.setData(R.layout.item_banner_img, bannerImg, null);
        }
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advanced before the request, because getArticleList reads page to choose appending over
        // replacing.
        page++;
        getArticleList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Starts three independent requests; only the article request closes the refresh
        // indicator.
        page = 1;
        getArticleList();
        getBanners();
        isMss();
    }

    @Override
    public void onBannerItemClick(BGABanner banner, View view, @Nullable Object model, int position) {

    }


}
