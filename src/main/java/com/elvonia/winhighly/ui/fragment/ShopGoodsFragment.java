/*
 * Goods tab of the shop screen: a banner carousel above a TabLayout whose ViewPager holds one
 * GoodsListFragment per goods category. initData creates the pager adapter, then sends the banner
 * request and the category request independently. When the categories arrive, each one becomes a
 * page keyed by its tid with its name as the tab title. Pull-down refresh reloads the banners,
 * jumps back to the first category and re-runs that page's initData, and the banner callback ends
 * the refresh. Tapping a banner with a non-zero gid opens that goods item's detail screen.
 */
package com.elvonia.winhighly.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elvonia.base.FragmentPagerAdapter;
import com.elvonia.dami.R;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.bean.BannersBean;
import com.elvonia.winhighly.bean.GoodsTypeClassFyBean;
import com.elvonia.winhighly.http.api.GetBannersApi;
import com.elvonia.winhighly.http.api.GetGoodsTypeClassFyApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.activity.GoodsDetailActivity;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.activity.goods.GoodsListMoreActivityKt;

import java.util.List;

/**
 * 功能描述:商城tab页的商品列表
 */
public final class ShopGoodsFragment extends TitleBarFragment<HomeActivity> implements BGABanner.Delegate, OnRefreshListener {
    private TabLayout tablayout;
    private ViewPager viewPager;
    private BGABanner banner;
    /**
     * Null until initData runs, which is why onRefresh checks it before use.
     */
    private FragmentPagerAdapter viewPagerAdapter;
    private RelativeLayout ll_more;
    private SmartRefreshLayout mShopSmartRefreshLayout;


    public static ShopGoodsFragment newInstance() {
        return new ShopGoodsFragment();
    }

    @Override
    protected int getLayoutId() {
        return com.elvonia.winhighly.R.layout.fragment_choose_goods_tab;
    }

    @Override
    protected void initView() {
        tablayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewPager);
        banner = findViewById(R.id.home_banner);
        ll_more = findViewById(com.elvonia.winhighly.R.id.ll_more);
        mShopSmartRefreshLayout = findViewById(com.elvonia.winhighly.R.id.mShopSmartRefreshLayout);
        // Only pull-down refresh is used on this screen; pull-up load-more is turned off.
        mShopSmartRefreshLayout.setEnableLoadMore(false);
        mShopSmartRefreshLayout.setOnRefreshListener(this);
        banner.setDelegate(this);
        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(GoodsListMoreActivityKt.class);
            }
        });

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The refresh indicator is closed by getBanners' callbacks, whether they succeed or fail,
        // not by the category reload.
        getBanners();
        //切回第一个分类并刷新
        if (viewPagerAdapter != null) {
            viewPager.setCurrentItem(0);
            // The first page's fragment is reloaded only if it is a GoodsListFragment; otherwise
            // only the banners refresh.
            Fragment item = viewPagerAdapter.getItem(0);
            if (item instanceof GoodsListFragment) {
                ((GoodsListFragment) item).initData();
            }
        }
    }


    @Override
    protected void initData() {
        viewPagerAdapter = new FragmentPagerAdapter<>(this);
        viewPagerAdapter.setLazyMode(true);
        // The banner and category requests run independently, and their replies may arrive in
        // either order.
        getBanners();
        //获取商品主分类（tab标题）
        getGoodsTypeClassFy();
    }

    /**
     * 获取轮播图
     */
    public void getBanners() {
        EasyHttp.post(this)
                .api(new GetBannersApi()
                        .setType("1")
                )
                .request(new HttpCallback<HttpData<List<BannersBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<BannersBean>> data) {
                        super.onSucceed(data);
                        // The refresh indicator is finished in both callbacks, so a pull-down
                        // never stays spinning after a reply or an error.
                        mShopSmartRefreshLayout.finishRefresh();
                        List<BannersBean> connection_list = data.getData();
                        updateBanner(connection_list);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        mShopSmartRefreshLayout.finishRefresh();
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * 获取商品主分类（tab标题）
     */
    public void getGoodsTypeClassFy() {
        EasyHttp.post(this)
                .api(new GetGoodsTypeClassFyApi())
                .request(new HttpCallback<HttpData<List<GoodsTypeClassFyBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<GoodsTypeClassFyBean>> data) {
                        super.onSucceed(data);
                        List<GoodsTypeClassFyBean> datas = data.getData();

                        // Adds one page per category in the order returned, passing its tid as a
                        // string; an empty list adds no pages.
                        for (int i = 0; i < datas.size(); i++) {
                            viewPagerAdapter.addFragment(GoodsListFragment.newInstance(String.valueOf(datas.get(i).getTid())), datas.get(i).getType_name());
                        }
                        // setupWithViewPager is called before setAdapter; TabLayout listens for
                        // the pager's adapter change and builds its tabs from the page titles once
                        // the adapter is set.
                        tablayout.setupWithViewPager(viewPager);
                        viewPager.setAdapter(viewPagerAdapter);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    @Override
    public boolean isStatusBarEnabled() {
        return !super.isStatusBarEnabled();
    }

    /**
     * 更新轮播图显示
     */
    private void updateBanner(List<BannersBean> datas) {
        // An empty list leaves the banner as it was, placeholder included.
        if (datas.size() > 0) {
            banner.removePlaceholder();
            // Auto-play only runs with two or more images; a single banner stays still.
            banner.setAutoPlayAble(datas.size() > 1);
            banner.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Each page view is a CardView inflated from item_home_banner, and its image is loaded
            // from the banner's url with Glide.
            banner.setAdapter((BGABanner.Adapter<CardView, BannersBean>) (banner, view, model, position) -> {
                ImageView imgBanner = view.findViewById(com.elvonia.winhighly.R.id.img_banner);
                GlideApp.with(getActivity()).load(model.getUrl()).into(imgBanner);
            });
            banner.setData(com.elvonia.winhighly.R.layout.item_home_banner, datas, null);
        }
    }

    @Override
    public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
        // The model is cast to BannersBean, the type passed to setData in updateBanner.
        if (model != null) {
            BannersBean advertShowBean = (BannersBean) model;
            // A gid of 0 ignores the tap; any other gid opens the detail screen with the gid as a
            // string.
            if (advertShowBean.getGid() == 0) return;
            GoodsDetailActivity.Companion.start(getContext(), String.valueOf(advertShowBean.getGid()));
        }
    }
}
