/*
 * Shows one home-screen tab of goods, chosen by the type argument: type "0" loads a recommendation
 * feed grouped by shop, and any other type loads a paged two-column grid of goods for that
 * category. Both loaders share the page counter, which initData resets to 1, onLoadMore advances
 * and a failed request steps back; page 1 replaces the adapter's data and later pages append. The
 * recommendation response is reshaped on an IO thread so each shop becomes one row whose nested
 * grid starts with a synthetic shop entry marked item type "1". Taps in the category grid open
 * goods detail directly, while taps on recommendation entries may first pass a location and
 * community-binding check.
 */
package com.elvonia.winhighly.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.elvonia.dami.R;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.bean.GoodsBean;
import com.elvonia.winhighly.bean.RecommendGoodsBean;
import com.elvonia.winhighly.http.api.GetGoodsListByTypeApi;
import com.elvonia.winhighly.http.api.GetIsBindCommunityApi;
import com.elvonia.winhighly.http.api.GetRecommendIndexApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.manager.AppEngine;
import com.elvonia.winhighly.ui.activity.BaseDetailActivity;
import com.elvonia.winhighly.ui.activity.BindCommunityMapActivity;
import com.elvonia.winhighly.ui.activity.GoodsDetailActivity;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.adapter.BusinessListAdapter;
import com.elvonia.winhighly.ui.adapter.NewGoodsListAdapter;
import com.elvonia.winhighly.utils.DensityUtil;
import com.elvonia.winhighly.utils.LocationUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class NewHomeChildGoodsListFragment
        extends TitleBarFragment<HomeActivity>
        implements OnRefreshLoadMoreListener  {

    /**
     * Packs the tab type and city code into the fragment arguments; initView reads them back under
     * the same keys, so both must stay in step.
     */
    public static NewHomeChildGoodsListFragment newInstance(String type, String cityCode) {
        NewHomeChildGoodsListFragment fragment = new NewHomeChildGoodsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("cityCode", cityCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    private SmartRefreshLayout mShopSmartRefreshLayout;
    private RecyclerView recyclerview;
    private NewGoodsListAdapter goodsListAdapter;
    private String mType;
    private String mCityCode;

    private RecyclerView recommendRecyclerView;
    private BaseQuickAdapter<RecommendGoodsBean, BaseViewHolder> recommendAdapter;

    @Override
    protected int getLayoutId() {
        return com.elvonia.winhighly.R.layout.homechild_goodslist_fragment;
    }

    @Override
    protected void initView() {
        // Arguments are read here rather than in the constructor because a fragment's arguments
        // survive recreation; this assumes the fragment was built through newInstance, otherwise
        // getArguments() returns null.
        mType = getArguments().getString("type");
        mCityCode = getArguments().getString("cityCode");

        recyclerview = findViewById(R.id.recyclerview);
        recommendRecyclerView = findViewById(com.elvonia.winhighly.R.id.recommendRecyclerView);
        mShopSmartRefreshLayout = findViewById(com.elvonia.winhighly.R.id.mShopSmartRefreshLayout);

        mShopSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        // Pull-to-refresh is switched off, so paging runs only through load-more; the refresh
        // handlers below still reset to page 1 if refresh is turned on.
        mShopSmartRefreshLayout.setEnableRefresh(false);

        initGoodsAdapter();
        initRecommendTab();
    }

    @Override
    protected void initData() {
        // Starts every first load from page 1 so the success handlers replace the adapter data
        // instead of appending.
        page = 1;
        if ("0".equals(mType)) {
            getRecommendIndexList();
        } else {
            // Only the category branch enables load-more up front; the recommendation branch
            // decides it in onNext from the size of the returned page.
            mShopSmartRefreshLayout.setEnableLoadMore(true);
            getGoodsListByType();
        }
    }

    private void initGoodsAdapter() {
        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        goodsListAdapter = new NewGoodsListAdapter(new ArrayList<>());
        recyclerview.setAdapter(goodsListAdapter);

        // Spacing is computed once from -0.5 dp and captured by the decoration below, so every
        // cell gets the same offset.
        int space = DensityUtil.dp2px(-0.5f);

        recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Left-column cells (even positions) get right and bottom offsets, and
                // right-column cells only a bottom one. For example, position 4 gives 4 % 2 == 0
                // and takes both, and position 5 takes the bottom only. A view with no adapter
                // position (-1) gives -1 % 2 == -1 in Java, so it falls into the right-column
                // branch.
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.set(0, 0, space, space);
                } else {
                    outRect.set(0, 0, 0, space);
                }
            }
        });

        goodsListAdapter.setEmptyView(com.elvonia.winhighly.R.layout.item_empty_green_style_layout_home);

        goodsListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Index 0 tells jumpGoodsDetails that this adapter holds GoodsBean items.
                jumpGoodsDetails(0, adapter, position);
            }
        });

    }

    /**
     * The index picks the cast, so it must match the adapter's item type or the cast throws
     * ClassCastException. Recommendation items carry a numeric gid that is turned into a string,
     * while GoodsBean already supplies its gid in the form the detail screen takes.
     */
    private void jumpGoodsDetails(int index, BaseQuickAdapter<?, ?> adapter, int position) {
        if (1 == index) {
            RecommendGoodsBean.RecoGoodsDTO recoGoodsDTO = (RecommendGoodsBean.RecoGoodsDTO) adapter.getItem(position);
            GoodsDetailActivity.Companion.start(getContext(), String.valueOf(recoGoodsDTO.getGid()));
        } else {
            GoodsBean goodsBean = (GoodsBean) adapter.getItem(position);
            GoodsDetailActivity.Companion.start(getContext(), goodsBean.getGid());
        }
    }

    /**
     * Builds the recommendation feed as a vertical list of shop rows, each holding its own
     * two-column grid of that shop's entries.
     */
    private void initRecommendTab() {
        int space = DensityUtil.dp2px(-0.5f);
        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recommendAdapter = new BaseQuickAdapter<RecommendGoodsBean, BaseViewHolder>(com.elvonia.winhighly.R.layout.item_temp_recommend_tab) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, RecommendGoodsBean tempRecommendBean) {
                // Each row builds a fresh nested adapter and adds its decoration inside convert;
                // marking the holder non-recyclable keeps the RecyclerView from reusing a row view
                // for another shop.
                baseViewHolder.setIsRecyclable(false);
                RecyclerView rvRecommend = baseViewHolder.getView(com.elvonia.winhighly.R.id.rvRecommend);
                rvRecommend.setLayoutManager(new GridLayoutManager(getContext(), 2));

                rvRecommend.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);

                        if (parent.getChildAdapterPosition(view) % 2 == 0) {
                            outRect.set(0, 0, space, space);
                        } else {
                            outRect.set(0, 0, 0, space);
                        }
                    }
                });

                // The nested list already begins with the synthetic shop entry inserted in
                // getRecommendIndexList, so the first cell of every grid is the shop itself.
                List<RecommendGoodsBean.RecoGoodsDTO> tempRecommendListBeans = tempRecommendBean.getReco_goods();
                BusinessListAdapter businessListAdapter = new BusinessListAdapter();
                rvRecommend.setAdapter(businessListAdapter);
                businessListAdapter.setNewInstance(tempRecommendListBeans);
                businessListAdapter.setOnItemClickListener((adapter, view, position) -> {
                    RecommendGoodsBean.RecoGoodsDTO dto = (RecommendGoodsBean.RecoGoodsDTO)adapter.getData().get(position);
                    // A stored city code skips straight to navigation; without one, the location
                    // flow runs first and only its success leads on to the community-binding
                    // check. A denied permission leaves the tap with no effect.
                    if (!TextUtils.isEmpty(AppEngine.getLoctionCityCode())) {
                        jumpByItemType(adapter, position, dto);
                    } else {
                        LocationUtils.getLocationCity(getActivity(), new LocationUtils.IPermission() {
                            @Override
                            public void onPermissionSuccess() {
                                isBindCommunity(adapter, position, dto);
                            }

                            @Override
                            public void onPermissionFail() {
                            }
                        });
                    }
                });
            }
        };
        recommendRecyclerView.setAdapter(recommendAdapter);

        recommendAdapter.setEmptyView(com.elvonia.winhighly.R.layout.item_empty_green_style_layout_home);
    }
    /**
     * Asks the server whether the user has bound a community and then either sends them to the
     * binding map or goes on to the tapped entry.
     */
    final void isBindCommunity(BaseQuickAdapter<?, ?> adapter, int position, RecommendGoodsBean.RecoGoodsDTO beans) {
        // Any exception from reading the stored location is only printed, so it never stops the
        // binding request.
        try {
            AppEngine.getLoctionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        showDialog();
        EasyHttp.post(this)
                .api(new GetIsBindCommunityApi())
                .request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String result) {
                        super.onSucceed(result);
                        try {
                            // The dialog is hidden before parsing, so it still closes when the
                            // body is not valid JSON; in that case the exception is printed and no
                            // navigation happens.
                            hideDialog();
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject jsonData = jsonObject.getJSONObject("data");
                            String status = jsonData.optString("status");

                            // A status of "0" in the data object opens the community-binding map
                            // instead of the tapped entry; any other value, including a missing
                            // status (optString gives ""), continues to the entry.
                            if ("0".equals(status)) {
                                ActivityUtils.startActivity(BindCommunityMapActivity.class);
                            } else {
                                jumpByItemType(adapter, position, beans);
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

    /**
     * A 1-based page number shared by both loaders; success handlers compare it with 1 to choose
     * between replacing and appending.
     */
    int page = 1;

    /**
     * Item type "1" marks the synthetic shop entry built from the shop's own fields, so its gid is
     * the shop id and it opens the shop detail screen with that id and name. When no user is
     * logged in, tapping a shop entry does nothing. Any other entry is a real goods item and opens
     * goods detail.
     */
    final void jumpByItemType(BaseQuickAdapter<?, ?> adapter, int position, RecommendGoodsBean.RecoGoodsDTO beans) {
        if ("1".equals(beans.getItemType())) {
            if (AppEngine.isLogin()) {
                Intent intent = new Intent(getActivity(), BaseDetailActivity.class);
                intent.putExtra("id", String.valueOf(beans.getGid()));
                intent.putExtra("name", beans.getGood_name());
                startActivity(intent);
            }
        } else {
            jumpGoodsDetails(1, adapter, position);
        }
    }

    /**
     * Requests one page of 20 goods for the category id held in mType, using the current page
     * number.
     */
    public void getGoodsListByType() {
        EasyHttp.post(this)
                .api(new GetGoodsListByTypeApi().setShow(20).setPage(page).setTid(mType))
                .request(new HttpCallback<HttpData<List<GoodsBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<GoodsBean>> result) {
                        super.onSucceed(result);

                        // Both finish calls are made on every result because the same handler
                        // serves first loads and load-more, and a finish on a layout that is not
                        // refreshing or loading has no visible effect.
                        mShopSmartRefreshLayout.finishRefresh();
                        mShopSmartRefreshLayout.finishLoadMore();

                        List<GoodsBean> data = result.getData();
                        // Switches the visible list to the goods grid, since both lists share the
                        // screen and only one is shown at a time.
                        recyclerview.setVisibility(View.VISIBLE);
                        recommendRecyclerView.setVisibility(View.GONE);


                        // Page 1 replaces the list. Later pages append. Load-more is turned off
                        // when a page has fewer than 20 items, matching setShow(20).
                        if (page == 1) {
                            goodsListAdapter.setNewInstance(data);
                        } else {
                            goodsListAdapter.addData(data);
                        }
                        if (data == null || data.size() < 20) {
                            mShopSmartRefreshLayout.setEnableLoadMore(false);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        mShopSmartRefreshLayout.finishRefresh();
                        mShopSmartRefreshLayout.finishLoadMore();
                        toast(e.getMessage());
                        // Undoes the increment made in onLoadMore so the next attempt asks for the
                        // same page. For example, if page 3 fails, the counter drops to 2 and the
                        // next load-more requests 3 again; page 1 is never lowered to 0.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    /**
     * Requests one page of 20 recommended shops with their goods; unlike the category request, it
     * sends no type id.
     */
    public void getRecommendIndexList() {
        EasyHttp.post(this)
                .api(new GetRecommendIndexApi().setShow(20).setPage(page))
                .request(new HttpCallback<HttpData<List<RecommendGoodsBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<RecommendGoodsBean> > result) {
                        super.onSucceed(result);

                        mShopSmartRefreshLayout.finishRefresh();
                        mShopSmartRefreshLayout.finishLoadMore();

                        List<RecommendGoodsBean> data = result.getData();

                        List<RecommendGoodsBean> list = new ArrayList<>();

                        // The reshaping runs on the IO scheduler and its result is delivered on
                        // the main thread, so the adapter and refresh layout are only touched from
                        // the UI thread.
                        Observable.just(data).
                                map(new Function<List<RecommendGoodsBean>, List<RecommendGoodsBean>>() {
                                    @Override
                                    public List<RecommendGoodsBean> apply(List<RecommendGoodsBean> recommendGoodsBeans) throws Exception {
                                        // Each shop in the response becomes one row: its goods
                                        // list gets a synthetic first entry describing the shop,
                                        // and the row bean carries only that list because the row
                                        // adapter reads nothing else.
                                        for (int i = 0; i < data.size(); i++) {
                                            List<RecommendGoodsBean.RecoGoodsDTO> recoGoods = data.get(i).getReco_goods();

                                            // 构建推荐模块的商铺，用Item_Type区分
                                            RecommendGoodsBean.RecoGoodsDTO recoCategoryBean = new RecommendGoodsBean.RecoGoodsDTO();
                                            recoCategoryBean.setGood_name(data.get(i).getShop_name());
                                            recoCategoryBean.setThumb(data.get(i).getShop_images());
                                            // The shop intro is stored in the price field of the
                                            // synthetic entry, so the cell that normally shows a
                                            // price shows the intro for shop entries.
                                            recoCategoryBean.setPrice(data.get(i).getIntro());
                                            // When both location parts are non-empty they are
                                            // joined with "｜". Otherwise the non-null parts are
                                            // concatenated: province "A" with a null user name
                                            // gives "A", and both null give "".
                                            if (!TextUtils.isEmpty(data.get(i).getProvince_title()) && !TextUtils.isEmpty(data.get(i).getMass_user_name())) {
                                                recoCategoryBean.setMass_user_name(data.get(i).getProvince_title() + "｜" + data.get(i).getMass_user_name());
                                            } else {
                                                recoCategoryBean.setMass_user_name((data.get(i).getProvince_title() == null ? "" : data.get(i).getProvince_title())
                                                        + (data.get(i).getMass_user_name() == null ? "" : data.get(i).getMass_user_name()));
                                            }
                                            recoCategoryBean.setItemType("1");
                                            recoCategoryBean.setGid(data.get(i).getId());

                                            // Inserting at index 0 changes the list returned by
                                            // the bean in place. If a shop has no goods list
                                            // (null), this throws inside map, and the error
                                            // reaches onError, which only logs it.
                                            recoGoods.add(0, recoCategoryBean);

                                            RecommendGoodsBean itemBean = new RecommendGoodsBean();
                                            itemBean.setReco_goods(recoGoods);

                                            list.add(itemBean);
                                        }

                                        return list;
                                    }
                                }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<List<RecommendGoodsBean>>() {
                                    @Override
                                    public void onSubscribe(@NonNull Disposable d) {
                                    }

                                    @Override
                                    public void onNext(@NonNull List<RecommendGoodsBean> item) {
                                        // Load-more is turned off when a page has fewer than 20
                                        // rows, matching setShow(20). A full page keeps it on.
                                        if (item.size() < 20) {
                                            mShopSmartRefreshLayout.setEnableLoadMore(false);
                                        } else {
                                            mShopSmartRefreshLayout.setEnableLoadMore(true);
                                        }

                                        recyclerview.setVisibility(View.GONE);
                                        recommendRecyclerView.setVisibility(View.VISIBLE);

                                        // As in the category loader, page 1 replaces the rows and
                                        // later pages append them.
                                        if (page == 1) {
                                            recommendAdapter.setNewInstance(item);
                                        } else {
                                            recommendAdapter.addData(item);
                                        }
                                    }

                                    @Override
                                    public void onError(@NonNull Throwable e) {
                                        // A failure in the reshaping step is only logged; the
                                        // spinners were already finished in onSucceed, and the
                                        // page counter is not stepped back here.
                                        Log.e("rx", "onError -----------" + e.getMessage());
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        mShopSmartRefreshLayout.finishRefresh();
                        mShopSmartRefreshLayout.finishLoadMore();
                        toast(e.getMessage());
                        // Steps back the page advanced by onLoadMore so a retry reloads the same
                        // page, and never goes below 1.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Inverts the value given by the parent class.
        return !super.isStatusBarEnabled();
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page number advances before the request and is stepped back if the request fails.
        page++;
        // Routes by tab type just like initData; in the category branch, load-more is re-enabled
        // before the request and turned off again by the response if it brings fewer than 20
        // items.
        if ("0".equals(mType)) {
            getRecommendIndexList();
        } else {
            mShopSmartRefreshLayout.setEnableLoadMore(true);
            getGoodsListByType();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to page 1 makes the success handlers replace the list instead of appending to
        // it.
        page = 1;

        if ("0".equals(mType)) {
            getRecommendIndexList();
        } else {
            mShopSmartRefreshLayout.setEnableLoadMore(true);
            getGoodsListByType();
        }
    }
}
