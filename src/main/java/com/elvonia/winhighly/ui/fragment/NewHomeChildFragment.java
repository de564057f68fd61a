/*
 * Home screen page that shows a banner carousel above a tabbed pager of goods lists, with one tab
 * per goods type returned by the server and each tab scoped to the city code passed in at
 * creation. initView binds the views and wires pull-to-refresh and banner clicks to this class;
 * initData then builds the pager adapter and fires the banner and goods-type requests, whose
 * replies fill the banner and the tabs independently. Pull-to-refresh reloads the banners and
 * reruns the first tab's load. Banner clicks branch on the item's link type to open a goods,
 * article or shop screen, first resolving location when no city code is known.
 */
package com.elvonia.winhighly.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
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
import com.elvonia.winhighly.http.api.GetIsBindCommunityApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.manager.AppEngine;
import com.elvonia.winhighly.ui.activity.ArticleDetailsActivity;
import com.elvonia.winhighly.ui.activity.BaseDetailActivity;
import com.elvonia.winhighly.ui.activity.BindCommunityMapActivity;
import com.elvonia.winhighly.ui.activity.GoodsDetailActivity;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.utils.LocationUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class NewHomeChildFragment extends TitleBarFragment<HomeActivity> implements BGABanner.Delegate, OnRefreshListener {
    private TabLayout tablayout;
    private ViewPager viewPager;
    private BGABanner banner;
    private SmartRefreshLayout mShopSmartRefreshLayout;
    /**
     * Null until initData runs and empty until the goods-type reply arrives, so onRefresh checks
     * both before touching a tab.
     */
    private FragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Read from the arguments in initView and handed to every goods-list tab.
     */
    private String mCityCode;

    /**
     * initView reads the "cityCode" argument set here, so the fragment needs to be created through
     * this method for getArguments to be non-null.
     */
    public static NewHomeChildFragment newInstance(String cityCode) {
        NewHomeChildFragment fragment = new NewHomeChildFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cityCode", cityCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return com.elvonia.winhighly.R.layout.new_fragment_choose_goods_tab;
    }

    @Override
    protected void initView() {
        mCityCode = getArguments().getString("cityCode");
        tablayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewPager);
        banner = findViewById(R.id.home_banner);
        mShopSmartRefreshLayout = findViewById(com.elvonia.winhighly.R.id.mShopSmartRefreshLayout);
        // Only pull-down is enabled; the listener set next routes it to onRefresh.
        mShopSmartRefreshLayout.setEnableLoadMore(false);
        mShopSmartRefreshLayout.setOnRefreshListener(this);
        banner.setDelegate(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getBanners();
        // The adapter is created in initData and filled when the goods types arrive, so a refresh
        // before any tab exists only reloads the banner.
        if (fragmentPagerAdapter != null && fragmentPagerAdapter.getCount() > 0) {
            // The refresh jumps back to the first tab and reloads only that tab's list; other tabs
            // keep their loaded data.
            viewPager.setCurrentItem(0);
            Fragment item = fragmentPagerAdapter.getItem(0);
            if (item instanceof NewHomeChildGoodsListFragment) {
                ((NewHomeChildGoodsListFragment) item).initData();
            }
        }
    }

    @Override
    protected void initData() {
        fragmentPagerAdapter = new FragmentPagerAdapter<>(this);
        fragmentPagerAdapter.setLazyMode(true);
        // The two requests run independently and either reply may arrive first.
        getBanners();
        getGoodsTypeClassFy();
    }

    public void getBanners() {
        EasyHttp.post(this)
                .api(new GetBannersApi().setType("2"))
                .request(new HttpCallback<HttpData<List<BannersBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<BannersBean>> data) {
                        super.onSucceed(data);
                        // Both outcomes end the refresh animation, so a pull-to-refresh never
                        // stays spinning whether the request succeeds or fails.
                        mShopSmartRefreshLayout.finishRefresh();
                        List<BannersBean> banners = data.getData();
                        updateBanner(banners);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        mShopSmartRefreshLayout.finishRefresh();
                        toast(e.getMessage());
                    }
                });
    }

    public void getGoodsTypeClassFy() {
        EasyHttp.post(this)
                .api(new GetGoodsTypeClassFyApi())
                .request(new HttpCallback<HttpData<List<GoodsTypeClassFyBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<GoodsTypeClassFyBean>> data) {
                        super.onSucceed(data);
                        List<GoodsTypeClassFyBean> goodsTypes = data.getData();
                        // Each goods type becomes one tab in server order, keyed by its tid as a
                        // string plus the city code and titled with its type name; two types give
                        // two tabs. This runs only from initData, so a refresh never appends
                        // duplicate tabs.
                        for (int i = 0; i < goodsTypes.size(); i++) {
                            fragmentPagerAdapter.addFragment(NewHomeChildGoodsListFragment.newInstance(String.valueOf(goodsTypes.get(i).getTid()), mCityCode), goodsTypes.get(i).getType_name());
                        }
                        // The TabLayout is linked before the adapter is set, so it picks up the
                        // adapter change and builds its tabs from the page titles.
                        tablayout.setupWithViewPager(viewPager);
                        viewPager.setAdapter(fragmentPagerAdapter);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    private void updateBanner(List<BannersBean> list) {
        // An empty list leaves the placeholder and any earlier banner data as they are.
        if (list.size() > 0) {
            banner.removePlaceholder();
            // Autoplay only with more than one image; a single banner stays still.
            banner.setAutoPlayAble(list.size() > 1);
            banner.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Each page is a CardView whose img_banner gets the bean's URL through Glide, showing
            // the loading drawable until the image arrives.
            banner.setAdapter((BGABanner.Adapter<CardView, BannersBean>) (banner, view, bean, position) -> {
                ImageView imageView = view.findViewById(com.elvonia.winhighly.R.id.img_banner);
                GlideApp.with(getActivity())
                        .load(bean.getUrl())
                        .placeholder(com.elvonia.winhighly.R.drawable.ic_img_loading)
                        .into(imageView);
            });
            // One item_home_banner page is inflated per bean; null tips means no captions.
            banner.setData(com.elvonia.winhighly.R.layout.item_home_banner, list, null);
        }
    }

    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }


    /**
     * Reached only from a goods banner after location permission succeeds. A status of "0" sends
     * the user to bind a community instead of opening the goods; any other status opens the goods
     * detail.
     */
    private void isBindCommunity(BannersBean bean) {
        try {
            // Failures here are only logged, so the binding request is still sent.
            AppEngine.getLoctionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDialog();
        EasyHttp.post(this).api(new GetIsBindCommunityApi())
                .request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String result) {
                        super.onSucceed(result);
                        try {
                            // The dialog is hidden before parsing, so it closes even when the JSON
                            // below throws.
                            hideDialog();
                            JSONObject object = new JSONObject(result);
                            // A missing "data" object throws and is caught, so nothing opens; a
                            // missing status reads as an empty string, which is not "0", so the
                            // goods detail opens.
                            JSONObject data = object.getJSONObject("data");
                            String status = data.optString("status");
                            if ("0".equals(status)) {
                                ActivityUtils.startActivity(BindCommunityMapActivity.class);
                            } else {
                                if (bean != null) GoodsDetailActivity.Companion.start(getContext(), String.valueOf(bean.getGid()));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }

    @Override
    public void onBannerItemClick(BGABanner banner, View view, Object o, int position) {
        if (o != null) {
            BannersBean bean = (BannersBean) o;
            // Link types 1, 2 and 3 open goods, article and shop screens; any other value does
            // nothing.
            switch (bean.getLink_type()) {
                case 1://商品
                    // With a known city code the goods open directly, skipping both the location
                    // lookup and the community check.
                    if (!TextUtils.isEmpty(AppEngine.getLoctionCityCode())) {
                        GoodsDetailActivity.Companion.start(getContext(), String.valueOf(bean.getGid()));
                    } else {
                        LocationUtils.getLocationCity(getActivity(), new LocationUtils.IPermission() {
                            @Override
                            public void onPermissionSuccess() {
                                isBindCommunity(bean);
                            }

                            @Override
                            public void onPermissionFail() {

                            }
                        });
                    }
                    break;

                case 2://文章
                    // Articles need no location, so they open at once with the article id as an
                    // extra.
                    ActivityUtils.startActivity(new Intent(getContext(), ArticleDetailsActivity.class).putExtra("article_id", bean.getArticle_id()));
                    break;

                case 3:
                    if (!TextUtils.isEmpty(AppEngine.getLoctionCityCode())) {
                        // Unlike goods, a shop opens after the location lookup without any
                        // community binding check.
                        BaseDetailActivity.Companion.start(getActivity(), String.valueOf(bean.getShop_id()), "");
                    } else {
                        LocationUtils.getLocationCity(getActivity(), new LocationUtils.IPermission() {
                            @Override
                            public void onPermissionSuccess() {
                                BaseDetailActivity.Companion.start(getActivity(), String.valueOf(bean.getShop_id()), "");
                            }

                            @Override
                            public void onPermissionFail() {

                            }
                        });
                    }
                    break;
            }
        }
    }
}
