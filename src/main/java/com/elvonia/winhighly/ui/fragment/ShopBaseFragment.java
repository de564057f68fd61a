/*
 * Lists bases from the search API as a paged list, ordered by the device's position. On startup it
 * asks GDMapLocation for the city once, stores the latitude and longitude, loads page 1 and then
 * stops the location service. Pull-down refresh resets the page to 1 and pull-up load-more raises
 * it, and both call getList with the stored coordinates. The shared page counter decides whether a
 * reply replaces or extends the adapter's data, and a failure rolls it back. Tapping a row opens
 * BaseDetailActivity with that row's shop id and name.
 */
package com.elvonia.winhighly.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.elvonia.dami.R;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.bean.SearchComprehensiveBean;
import com.elvonia.winhighly.http.api.SearchForApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.activity.BaseDetailActivity;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.adapter.JidiListAdapter;
import com.elvonia.winhighly.utils.CloseRefreshUtils;
import com.elvonia.winhighly.utils.DensityUtil;
import com.elvonia.winhighly.utils.map.CityModel;
import com.elvonia.winhighly.utils.map.GDMapLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:商城tab页的基地列表
 */
public final class ShopBaseFragment extends TitleBarFragment<HomeActivity> implements OnRefreshLoadMoreListener {
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView recyclerview;
    private JidiListAdapter jidiListAdapter;
    /**
     * Location helper, created in getLocationCity and destroyed after its first city callback.
     */
    private GDMapLocation gdMapLocation;
    /**
     * Last city returned by the location callback; stays null until a location arrives.
     */
    private CityModel city = null;

    private int page = 1;

    /**
     * Stay empty until the location arrives, so a refresh or load-more before then sends empty
     * coordinates.
     */
    private String lat = "";
    private String lng = "";

    public static ShopBaseFragment newInstance() {
        return new ShopBaseFragment();
    }

    @Override
    protected int getLayoutId() {
        return com.elvonia.winhighly.R.layout.fragment_choose_base_tab;
    }

    @Override
    protected void initView() {
        mSmartRefreshLayout = findViewById(R.id.mSmartRefreshLayout);
        recyclerview = findViewById(R.id.recyclerview);
        // Pull-down and pull-up both come back to this fragment's onRefresh and onLoadMore.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with an empty list, which getList replaces or extends.
        jidiListAdapter = new JidiListAdapter(new ArrayList<>());
        recyclerview.setAdapter(jidiListAdapter);
        //添加item间隔
        recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Offsets are keyed on adapter position; any position other than 0, including
                // RecyclerView.NO_POSITION (-1), gets the 9dp gap.
                int itemPosition = parent.getChildAdapterPosition(view);
                //第一条设置头部间距
                if (itemPosition == 0) {
                    // The first row gets 10dp above it and every other row 9dp.
                    outRect.top = DensityUtil.dp2px(10);
                } else {
                    outRect.top = DensityUtil.dp2px(9);
                }
            }
        });
        jidiListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), BaseDetailActivity.class);
                // The shop id is turned into a string by concatenating it with "", so the detail
                // screen reads the "id" extra as a String.
                intent.putExtra("id", "" + jidiListAdapter.getItem(position).getShop_id());
                intent.putExtra("name", jidiListAdapter.getItem(position).getShop_name());
                startActivity(intent);
            }
        });
        //获取定位城市
        getLocationCity();
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns the opposite of the base class's setting for this screen.
        return !super.isStatusBarEnabled();
    }

    /**
     * 获取基地列表
     */
    private void getList() {
        EasyHttp.post(ShopBaseFragment.this)
                .api(new SearchForApi()
                        //页码
                        .setPage(page)
                        .setType(3)
                        //关键字
                        .setSearch("")
                        .setLat(lat)
                        .setLng(lng)
                )
                .request(new HttpCallback<HttpData<SearchComprehensiveBean>>(ShopBaseFragment.this) {
                    @Override
                    public void onSucceed(HttpData<SearchComprehensiveBean> data) {
                        super.onSucceed(data);
                        //关闭刷新控件
                        CloseRefreshUtils.INSTANCE.close(mSmartRefreshLayout);
                        List<SearchComprehensiveBean.SearchListBean> search_list =
                                data.getData().getSearch_list();
                        // Page 1 replaces the data, for the first load and for a pull-down
                        // refresh; any later page is appended.
                        if (page == 1) {
                            jidiListAdapter.setNewInstance(search_list);
                        } else {
                            jidiListAdapter.addData(search_list);
                        }
                        // The empty layout appears only when the list has no rows after the reply.
                        if (jidiListAdapter.getItemCount() == 0) {
                            jidiListAdapter.setEmptyView(com.elvonia.winhighly.R.layout.item_empty_layout);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        //关闭刷新控件
                        CloseRefreshUtils.INSTANCE.close(mSmartRefreshLayout);
                        // Rolls back the page raised by onLoadMore so the next pull-up retries the
                        // same page; page never drops below 1, so a failed refresh keeps page at
                        // 1.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    /**
     * 获取定位城市
     */
    private void getLocationCity() {
        // 初始化定位，只采用定位一次功能
        gdMapLocation = GDMapLocation.get().initLocation(getActivity());
        // The list is first loaded only from inside this callback, after a location result.
        gdMapLocation.locationCity(getActivity(), new GDMapLocation.LocationCityListener() {
            @Override
            public void onCity(CityModel cityModel) {
                // A null city means no location result. A toast is shown only if GPS is off, then
                // the location service is destroyed and the method returns without loading the list.
                if (cityModel == null) {
                    // 判断是否开启GPS
                    if (!gdMapLocation.isOpenGps(getActivity())) {
                        toast(getString(com.elvonia.winhighly.R.string.str_please_open_location));
                    }
                    gdMapLocation.destroyService();
                    return;
                }
                city = cityModel;
                // Coordinates come from CityModel's static getters, not from the cityModel
                // argument.
                lat = CityModel.getLatitude();
                lng = CityModel.getLongitude();

                // getList is sent before the service is destroyed; both branches of this callback
                // destroy it, so location is fetched once per getLocationCity call.
                getList();
                // 销毁定位，获取一次即可
                gdMapLocation.destroyService();
            }
        });
    }

    /**
     * 上拉加载
     *
     * @param refreshLayout 刷新控件
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Advances to the next page before requesting it; onFail in getList lowers it again if the
        // request fails.
        ++page;
        getList();
    }

    /**
     * 下拉刷新
     *
     * @param refreshLayout 下拉刷新控件
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets to page 1 so the reply replaces the whole list.
        page = 1;
        getList();
    }
}
