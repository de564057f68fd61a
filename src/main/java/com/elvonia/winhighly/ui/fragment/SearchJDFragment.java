/*
 * Lists stores for the search screen: keyword results in mode 0 and collected stores in mode 1,
 * chosen by the "type" argument. Every load sends the device's latitude and longitude, so the
 * first load in either mode runs through a location lookup, and that lookup starts the load once
 * the result arrives. initView only sets up the list, and initData builds the adapter for the
 * mode, attaches click handling that opens BaseDetailActivity with the store id and name, and
 * starts loading. Load-more, pull-to-refresh and "refresh_list" bus events share one page counter,
 * which is raised before a load-more and stepped back on failure.
 */
package com.elvonia.winhighly.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.bean.CollectionJDBean;
import com.elvonia.winhighly.bean.SearchComprehensiveBean;
import com.elvonia.winhighly.http.api.CollectListApi;
import com.elvonia.winhighly.http.api.SearchForApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.activity.BaseDetailActivity;
import com.elvonia.winhighly.ui.activity.SearchActivity;
import com.elvonia.winhighly.utils.CloseRefreshUtils;
import com.elvonia.winhighly.utils.DensityUtil;
import com.elvonia.winhighly.utils.LiveDataBus;
import com.elvonia.winhighly.utils.map.CityModel;
import com.elvonia.winhighly.utils.map.GDMapLocation;

import java.util.List;

public final class SearchJDFragment extends TitleBarFragment<SearchActivity> implements OnRefreshLoadMoreListener {

    /**
     * Kept as a field so onDestroy can release it after the lookup has finished.
     */
    private GDMapLocation gdMapLocation;
    /**
     * Stays null until a lookup returns a city; while it is null, search() and the collection
     * start run a lookup before loading.
     */
    private CityModel city = null;

    private RecyclerView recyclerViewUser;
    private SmartRefreshLayout smartRefreshLayout;
    private BaseQuickAdapter<SearchComprehensiveBean.SearchListBean, BaseViewHolder> searchListAdapter;
    private BaseQuickAdapter<CollectionJDBean, BaseViewHolder> collectionListAdapter;

    private SearchActivity activity;
    /**
     * 0:搜索全部 1：收藏
     */
    private int type = 0;
    private String keyWords = "";
    private int page = 1;
    /**
     * Coordinates sent with every request; they stay empty until a lookup succeeds.
     */
    private String lat = "";
    private String lng = "";

    public static SearchJDFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);

        SearchJDFragment searchJDFragment = new SearchJDFragment();
        searchJDFragment.setArguments(bundle);
        return searchJDFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_user;
    }

    @Override
    protected void initView() {
        // Must be read here because initData, which runs after this, builds its adapter from it.
        type = getArguments().getInt("type");

        recyclerViewUser = findViewById(R.id.recyclerViewUser);
        smartRefreshLayout = findViewById(com.elvonia.dami.R.id.mSmartRefreshLayout);
        if (type == 0) {
            smartRefreshLayout.setEnableRefresh(false);
        }
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerViewUser.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewUser.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // The first row gets 10dp of top space and later rows 9dp.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtil.dp2px(10);
                } else {
                    outRect.top = DensityUtil.dp2px(9);
                }
            }
        });

    }

    @Override
    protected void initData() {
        // Unlike the goods fragment, the adapters are built here rather than in initView, and only
        // the one for the current mode is created.
        if (type == 1) {
            collectionListAdapter = new BaseQuickAdapter<CollectionJDBean, BaseViewHolder>(R.layout.adapter_item_search_jd_list) {
                @Override
                protected void convert(BaseViewHolder holder, CollectionJDBean item) {
                    GlideApp.with(getActivity())
                            .load(item.getThumb())
                            .into(((ImageView) holder.getView(R.id.imageView)));

                    // The title view id comes from the com.elvonia.dami resources, unlike the
                    // other ids in this row.
                    holder.setText(com.elvonia.dami.R.id.tv_title, item.getShop_name());
                    holder.setText(R.id.tv_distance, item.getJuli());
                }
            };
            recyclerViewUser.setAdapter(collectionListAdapter);
            collectionListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    Intent intent = new Intent(getActivity(), BaseDetailActivity.class);
                    // The collected store id is turned into a String, and the detail screen
                    // receives it together with the store name.
                    intent.putExtra("id", collectionListAdapter.getItem(position).getAny_id() + "");
                    intent.putExtra("name", collectionListAdapter.getItem(position).getShop_name());
                    startActivity(intent);
                }
            });

            // The first collection load waits for the location, because getLocationCity itself
            // calls getCollectList when it finishes.
            if (city == null) {
                getLocationCity();
            } else {
                getCollectList();
            }
        } else {

            searchListAdapter = new BaseQuickAdapter<SearchComprehensiveBean.SearchListBean, BaseViewHolder>(R.layout.adapter_item_search_jd_list) {
                @Override
                protected void convert(BaseViewHolder holder, SearchComprehensiveBean.SearchListBean item) {
                    // Search results draw their picture from the shop image field, while
                    // collection rows use the thumb.
                    GlideApp.with(getActivity())
                            .load(item.getShop_images())
                            .into(((ImageView) holder.getView(R.id.imageView)));

                    holder.setText(com.elvonia.dami.R.id.tv_title, item.getShop_name());
                    holder.setText(R.id.tv_distance, item.getJuli());
                }
            };
            recyclerViewUser.setAdapter(searchListAdapter);
            searchListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    Intent intent = new Intent(getActivity(), BaseDetailActivity.class);
                    intent.putExtra("id", searchListAdapter.getItem(position).getShop_id() + "");
                    intent.putExtra("name", searchListAdapter.getItem(position).getShop_name());
                    startActivity(intent);
                }
            });

        }

        // Restarts the current mode from page 1 on each event. In search mode it goes through
        // search(), so a missing location triggers a new lookup.
        LiveDataBus.getInstance()
                .with("refresh_list", String.class)
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(Object o) {
                        page = 1;
                        if (type == 1) {
                            getCollectList();
                        } else {
                            search(keyWords);
                        }
                    }
                });

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof SearchActivity) {
            activity = (SearchActivity) context;
        }
    }

    /**
     * Page and term are set before any lookup, because the lookup callback calls getSearch, which
     * reads both fields.
     */
    public void search(String keyWords) {
        page = 1;
        this.keyWords = keyWords;
        if (city == null) {
            getLocationCity();
        } else {
            getSearch();
        }
    }

    private void getSearch() {

        // Page and term are captured at send time so a reply that arrives after a new search or a
        // page change can be recognised and dropped.
        final int requestPage = page;
        final String requestKeyWords = keyWords;
        EasyHttp.post(this)
                .api(new SearchForApi()
                        .setPage(page)
                        .setType(3)
                        .setSearch(keyWords)
                        .setLat(lat)
                        .setLng(lng)
                )
                .request(new HttpCallback<HttpData<SearchComprehensiveBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<SearchComprehensiveBean> data) {
                        super.onSucceed(data);
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                        // The indicator has already been closed, so dropping a stale reply still
                        // ends the spinner.
                        if (requestPage != page || !requestKeyWords.equals(keyWords)) {
                            return;
                        }
                        List<SearchComprehensiveBean.SearchListBean> dataList = data.getData().getSearch_list();
                        // Page 1 replaces the list contents and any later page appends to them;
                        // the empty view is added only if the result has no rows at all.
                        if (page == 1) {
                            searchListAdapter.setNewInstance(dataList);
                        } else {
                            searchListAdapter.addData(dataList);
                        }
                        if (searchListAdapter.getItemCount() == 0) {
                            searchListAdapter.setEmptyView(R.layout.item_empty_green_style_layout);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                        // Undoes the load-more increment so the failed page is asked for again
                        // next time. Page 1 stays at 1.
                        if (page > 1) page--;
                    }
                });
    }

    private void getCollectList() {
        // Collected stores are requested 10 per page with category type "1", together with the
        // current coordinates.
        EasyHttp.post(this)
                .api(new CollectListApi()
                        .setPage(page)
                        .setShow(10)
                        .setType("1")
                        .setLat(lat)
                        .setLng(lng)
                )
                .request(new HttpCallback<HttpData<List<CollectionJDBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<CollectionJDBean>> data) {
                        super.onSucceed(data);
                        List<CollectionJDBean> dataList = data.getData();
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                        if (page == 1) {
                            collectionListAdapter.setNewInstance(dataList);
                        } else {
                            collectionListAdapter.addData(dataList);
                        }
                        if (collectionListAdapter.getItemCount() == 0) {
                            collectionListAdapter.setEmptyView(R.layout.item_empty_green_style_layout);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                        if (page > 1) page--;

                    }
                });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised first; whichever loader runs steps it back if its request fails.
        page++;
        if (type == 0) {
            getSearch();
        } else {
            getCollectList();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reloads collections from page 1. Search mode turns refresh off in initView, so only mode
        // 1 reaches this.
        page = 1;
        getCollectList();
    }

    /**
     * Starts a one-time city lookup. Whatever its outcome, it then runs the load for the current
     * mode and stops the location service.
     */
    private void getLocationCity() {
        gdMapLocation = GDMapLocation.get().initLocation(getActivity());
        gdMapLocation.locationCity(getActivity(), new GDMapLocation.LocationCityListener() {
            @Override
            public void onCity(CityModel cityModel) {
                // When no city is found, the fragment asks the user to enable location only if GPS
                // is off. city, lat and lng keep their old values, so the next search looks up the
                // location again.
                if (cityModel == null) {
                    if (!gdMapLocation.isOpenGps(getActivity()))
                        toast(getString(R.string.str_please_open_location));
                } else {
                    city = cityModel;
                    // The coordinates come from static getters on CityModel, not from the
                    // cityModel argument.
                    lat = CityModel.getLatitude();
                    lng = CityModel.getLongitude();
                }

                // The load runs even when the lookup failed, and then sends the coordinates it
                // already had, which may be the initial empty strings.
                if (type == 1) {
                    getCollectList();
                } else {
                    getSearch();
                }
                // The service is stopped once the single callback has been handled, and the object
                // itself is released in onDestroy.
                gdMapLocation.destroyService();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // It is null when no lookup ever ran, for example when the fragment is destroyed before
        // its first load.
        if (gdMapLocation != null) {
            gdMapLocation.release();
        }
    }
}
