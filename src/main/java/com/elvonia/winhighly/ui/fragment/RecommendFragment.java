/*
 * Shows a paged article list with pull-to-refresh and load-more at 10 articles a page, and ties
 * opening an article to a known location. Opening an article goes straight to
 * ArticleDetailsActivity when AppEngine already has a city code. Without one, the permission flow
 * runs first and then isBindCommunity. On resume with no city code from either source,
 * getLocationCity runs once per fragment. It stores longitude, latitude and city code, posts
 * "refresh_top_data" so the home header reloads, and checks community binding for a logged-in
 * user. A "refresh_list" post reloads page 1. page is shared by refresh, load-more and the failure
 * rollback.
 */
package com.elvonia.winhighly.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.bean.ArticleListBean;
import com.elvonia.winhighly.bean.LoctionBean;
import com.elvonia.winhighly.http.api.GetArticleListApi;
import com.elvonia.winhighly.http.api.GetIsBindCommunityApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.manager.AppEngine;
import com.elvonia.winhighly.ui.activity.ArticleDetailsActivity;
import com.elvonia.winhighly.ui.activity.BindCommunityMapActivity;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.adapter.NewArticleListAdapter;
import com.elvonia.winhighly.utils.CloseRefreshUtils;
import com.elvonia.winhighly.utils.DensityUtil;
import com.elvonia.winhighly.utils.LiveDataBus;
import com.elvonia.winhighly.utils.LiveDataBusX;
import com.elvonia.winhighly.utils.LocationUtils;
import com.elvonia.winhighly.utils.map.CityModel;
import com.elvonia.winhighly.utils.map.GDMapLocation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 推荐 Fragment
 */
public final class RecommendFragment extends TitleBarFragment<HomeActivity>
        implements OnRefreshLoadMoreListener {

    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    private SmartRefreshLayout homeSmartRefresh;
    private RecyclerView homeRecyclerView;
    private NewArticleListAdapter mAdapter;

    /**
     * One-based page for GetArticleListApi: set to 1 by refresh, raised before load-more, lowered
     * again when a later page fails.
     */
    private int page = 1;

    @Override
    protected void initView() {
        homeSmartRefresh = findViewById(R.id.homeSmartRefresh);
        homeRecyclerView = findViewById(R.id.homeRecyclerView);
        homeSmartRefresh.setOnRefreshLoadMoreListener(this);


        homeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new NewArticleListAdapter();
        homeRecyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.item_empty_green_style_layout);

        // Adds 40dp below the last item only; with 10 items, position 9 equals getItemCount() - 1
        // and gets the gap.
        homeRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == mAdapter.getItemCount() - 1) {
                    outRect.bottom = DensityUtil.dp2px(40);
                }
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                String cityCode1 = AppEngine.getLoctionCityCode();
                // A stored city code opens the article at once; otherwise the location permission
                // flow runs and the article opens only through isBindCommunity.
                if (!TextUtils.isEmpty(cityCode1)) {
                    //跳转到详情
                    ArticleListBean articleListBean = (ArticleListBean) adapter.getItem(position);
                    Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
                    intent.putExtra("article_id", articleListBean.getArticle_id());
                    ActivityUtils.startActivity(intent);
                } else {
                    // 获取定位信息
                    LocationUtils.getLocationCity(getActivity(), new LocationUtils.IPermission() {
                        @Override
                        public void onPermissionSuccess() {
                            // The item is read again here because this callback runs later;
                            // isBindCommunity(true, item) opens the article only when the account
                            // is bound.
                            ArticleListBean articleListBean = (ArticleListBean) adapter.getItem(position);
                            isBindCommunity(true, articleListBean);
                        }

                        @Override
                        public void onPermissionFail() {

                        }
                    });
                }
            }
        });

        // Observed with the fragment as lifecycle owner, so each post resets to page 1 and reloads
        // while the fragment is at least started.
        LiveDataBus.getInstance().with("refresh_list", String.class)
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(Object o) {
                        page = 1;
                        getArticleList();
                    }
                });
        LiveDataBus.getInstance().with("refreshLogin", String.class)
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(Object o) {
                        isMss();
                    }
                });

    }

    @Override
    protected void initData() {
        // autoRefresh goes through the listener set in initView, so the first load runs in
        // onRefresh with page 1.
        homeSmartRefresh.autoRefresh();

    }

    @Override
    public void onClick(@NonNull View v) {

    }

    /**
     * City code from this fragment's own location fix; checked together with AppEngine's stored
     * code in onResume.
     */
    private String locationCityCode = "";
    /**
     * Set on the first attempt and never reset here, so a failed fix is not retried on later
     * resumes of this instance.
     */
    private boolean isExecute = false;

    @Override
    public void onResume() {
        String cityCode = AppEngine.getLoctionCityCode();
        // Location runs only when neither source has a city code; once either has one, every
        // resume of a logged-in user repeats the binding check.
        if (TextUtils.isEmpty(cityCode) && TextUtils.isEmpty(locationCityCode)) {
            if (!isExecute) {
                getLocationCity();
                isExecute = true;
            }
        } else {
            if (AppEngine.isLogin()) {
                isBindCommunity(false, null);
            }
        }
        super.onResume();
    }

    /** 是否绑定社区 */
    private void isBindCommunity(boolean isJump, ArticleListBean articleListBean) {
        try {
            AppEngine.getLoctionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog is closed in both callbacks, before parsing on success, so a JSONException
        // still leaves it hidden.
        showDialog();
        EasyHttp.post(this)
                .api(new GetIsBindCommunityApi())
                .request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String result) {
                        super.onSucceed(result);
                        try {
                            hideDialog();
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject.getJSONObject("data");
                            String status = data.optString("status");
                            // Status "0" always opens the binding map, even for an article tap.
                            // Any other value, including "" from a missing field, counts as bound
                            // and opens the article only when isJump is set and an item was
                            // passed.
                            if ("0".equals(status)) {
                                ActivityUtils.startActivity(BindCommunityMapActivity.class);
                            } else {
                                if (isJump && articleListBean != null) {
                                    Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
                                    intent.putExtra("article_id", articleListBean.getArticle_id());
                                    ActivityUtils.startActivity(intent);
                                }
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

    /** 获取定位 */
    private GDMapLocation gdMapLocation;

    private void getLocationCity() {
        // initLocation runs before locationCity; the instance is kept in gdMapLocation so the
        // callback and onDestroyView can stop it.
        gdMapLocation = GDMapLocation.get().
                initLocation(getActivity()
                );
        gdMapLocation.
                locationCity(getActivity(), new GDMapLocation.LocationCityListener() {
                    @Override
                    public void onCity(CityModel cityModel) {
                        // No city found: the user is asked to enable location only when GPS is
                        // off. The service is destroyed on this path too.
                        if (cityModel == null) {
                            // A null result with GPS on produces no message; either way the
                            // service is destroyed and nothing is stored.
                            boolean openGps = gdMapLocation.isOpenGps(getActivity());
                            if (!openGps) {
                                toast(getString(R.string.str_please_open_location));
                            }
                            gdMapLocation.destroyService();
                            return;
                        }
                        //定位成功
                        locationCityCode = cityModel.getCode();
                        // Longitude and latitude come from CityModel's static getters, not from
                        // the cityModel instance passed in.
                        String longitude = CityModel.getLongitude();
                        String latitude = CityModel.getLatitude();

                        // A new LoctionBean replaces the stored location outright, unlike the area
                        // picker on the home screen, which only changes the city code.
                        LoctionBean loctionBean = new LoctionBean();
                        loctionBean.setLng(longitude);
                        loctionBean.setLat(latitude);
                        loctionBean.setCityCode(locationCityCode);
                        AppEngine.updateLoctionInfo(loctionBean);
                        // Sent after the location is stored, so the header request that
                        // NewHomeFragment makes on this post sees the new city.
                        LiveDataBusX.getInstance().with("refresh_top_data", String.class)
                                .postValue("");
                        if (AppEngine.isLogin()) {
                            isBindCommunity(false, null);
                        }
                        // Stopped after a fix as after a failure; onDestroyView releases it in
                        // either case.
                        gdMapLocation.destroyService();
                    }
                });
    }

    private void isMss() {

    }

    public boolean isStatusBarEnabled() {
        return !super.isStatusBarEnabled();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when getLocationCity never ran, as when a city code was already known on resume.
        if (gdMapLocation != null) {
            gdMapLocation.release();
        }
    }

    /**
     * Requests 10 articles per page. Page 1 replaces the adapter data; later pages are appended.
     * The refresh or load-more indicator is closed on success and on failure.
     */
    private void getArticleList() {
        EasyHttp.post(this)
                .api(new GetArticleListApi()
                        .setPage(page)
                        .setShow(10)
                )
                .request(new HttpCallback<HttpData<List<ArticleListBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<ArticleListBean>> data) {
                        super.onSucceed(data);
                        CloseRefreshUtils.INSTANCE.close(homeSmartRefresh);
                        List<ArticleListBean> data1 = data.getData();
                        // Page 1 replaces the adapter data, so a refresh drops appended pages; for
                        // example page 3 is added after the 20 items already shown.
                        if (page == 1)
                            mAdapter.setNewInstance(data1);
                        else
                            mAdapter.addData(data1);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        CloseRefreshUtils.INSTANCE.close(homeSmartRefresh);
                        // Undoes the raise made in onLoadMore: if page 3 fails, page goes back to
                        // 2 and the next load-more asks for 3 again. Page 1 stays 1.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised before the request because getArticleList reads page when it builds the API call.
        page++;
        getArticleList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // isMss runs on every pull-to-refresh, alongside the reload of page 1.
        page = 1;
        getArticleList();
        isMss();
    }
}
