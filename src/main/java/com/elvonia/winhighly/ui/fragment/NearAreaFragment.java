/*
 * Shows a paged, pull-to-refresh list of nearby entries fetched from NearMeListApi, twenty per
 * request. initView wires the RecyclerView and makes this fragment the refresh layout's listener.
 * initData builds the adapter and calls autoRefresh, which leads to onRefresh and the first
 * request. onRefresh and onLoadMore set the shared page counter before getNearMeList runs, and the
 * response callback reads that same counter to decide whether to replace or append rows. Tapping a
 * row opens its shop list URL in the browser activity.
 */
package com.elvonia.winhighly.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.bean.NearMeBean;
import com.elvonia.winhighly.http.api.NearMeListApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.activity.BrowserActivityKt;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.utils.CloseRefreshUtils;
import com.elvonia.winhighly.utils.DensityUtil;

import java.util.List;

/**
 * 附近板块
 */
public final class NearAreaFragment extends TitleBarFragment<HomeActivity> implements OnRefreshLoadMoreListener {

    private RecyclerView rvAreaTab;
    private BaseQuickAdapter<NearMeBean.ListDTO, BaseViewHolder> nearAreaListAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Filled from the fragment arguments in initView.
     */
    private int type = 0;
    /**
     * One-based page number sent with each request. Page 1 means a fresh list, higher pages are
     * appended, and a failed load-more rolls it back by one.
     */
    private int page = 1;

    /**
     * Stores type in the arguments bundle that initView reads back, so the fragment should be
     * created through this method.
     */
    public static NearAreaFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        NearAreaFragment fragment = new NearAreaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_near_area_tab;
    }

    @Override
    protected void initView() {
        // getArguments() is null when the fragment was not built by newInstance, and this call
        // would then throw.
        type = getArguments().getInt("type");
        rvAreaTab = findViewById(R.id.rvAreaTab);
        smartRefreshLayout = findViewById(R.id.mAreaSmartRefreshLayout);
        // This listener is what turns the autoRefresh call in initData into an onRefresh call.
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        rvAreaTab.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAreaTab.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item, the first one included, gets a 9 dp gap above it. The other sides
                // keep the zero set by the superclass.
                outRect.top = DensityUtil.dp2px(9);
            }
        });
    }

    @Override
    protected void initData() {
        nearAreaListAdapter = new BaseQuickAdapter<NearMeBean.ListDTO, BaseViewHolder>(R.layout.item_adapter_area_tab) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, NearMeBean.ListDTO item) {
                // getPhotos() must not be null, and only the first photo is shown.
                if (item.getPhotos().size() > 0) {
                    GlideApp.with(getActivity())
                            .load(item.getPhotos().get(0).getUrl())
                            .into((ImageView) holder.getView(R.id.ivPic));
                } else {
                    // Cancels any pending Glide load for this reused view and blanks it. This
                    // keeps a row without photos from showing the picture of the row last bound to
                    // the view.
                    GlideApp.with(getActivity()).clear((ImageView) holder.getView(R.id.ivPic));
                    ((ImageView) holder.getView(R.id.ivPic)).setImageDrawable(null);
                }
                holder.setText(R.id.tv_content_title, item.getName());
                holder.setText(R.id.tvPosName, item.getAddress());
                ShapeConstraintLayout shapeConstraintLayout = holder.getView(R.id.scl_info);
                // getColonel() must not be null. The leader block is shown only when it has a
                // picture, and it is hidden with GONE so it takes no space.
                if (!TextUtils.isEmpty(item.getColonel().getPic())) {
                    shapeConstraintLayout.setVisibility(View.VISIBLE);
                    holder.setText(R.id.tvLeaderName, item.getColonel().getUser_name());
                    holder.setText(R.id.tvHotNum, item.getColonel().getJing_yan());
                    GlideApp.with(getActivity())
                            .load(item.getColonel().getPic())
                            .into((ImageView) holder.getView(com.elvonia.dami.R.id.iv_avatar));
                } else {
                    shapeConstraintLayout.setVisibility(View.GONE);
                }
            }
        };

        rvAreaTab.setAdapter(nearAreaListAdapter);
        nearAreaListAdapter.setEmptyView(R.layout.item_empty_green_style_layout);
        nearAreaListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                NearMeBean.ListDTO item = (NearMeBean.ListDTO) adapter.getItem(position);
                // Reads the item through adapter.getItem and opens its shop list URL.
                BrowserActivityKt.Companion.start(getActivity(), item.getShop_list_url());
            }
        });
        // Called after the adapter is set, so the first response has an adapter to fill.
        smartRefreshLayout.autoRefresh();
    }

    /**
     * Posts one page request with an empty keyword and 20 items per page. Both callbacks hide the
     * dialog and close the refresh header or footer before touching the list.
     */
    public void getNearMeList() {
        EasyHttp.post(this)
                .api(new NearMeListApi()
                        .setKeywords("")
                        .setShow(20)
                        .setPage(page)
                )
                .request(new HttpCallback<HttpData<NearMeBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<NearMeBean> data) {
                        super.onSucceed(data);
                        hideDialog();
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                        List<NearMeBean.ListDTO> list = data.getData().getList();
                        // Page 1 comes from onRefresh and replaces all rows. Any later page comes
                        // from onLoadMore and is appended, so page 3 adds items 41 to 60 after the
                        // 40 already shown.
                        if (page == 1) {
                            nearAreaListAdapter.setNewInstance(list);
                        } else {
                            nearAreaListAdapter.addData(list);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                        // Undoes the increment made by onLoadMore. If page moved from 2 to 3 and
                        // the request failed, it goes back to 2, so the next load-more asks for
                        // page 3 again. Page 1 is left alone.
                        if (page > 1) {
                            page -= 1;
                        }
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes the callback replace the list instead of appending.
        page = 1;
        getNearMeList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The counter is raised before the request, and onFail lowers it again if the request
        // fails.
        page += 1;
        getNearMeList();
    }
}
