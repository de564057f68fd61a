/*
 * Shows a paged, pull-to-refresh list of shops from SearchForApi, with the type fixed to 3 and an
 * empty search term. initView wires the RecyclerView and makes this fragment the refresh layout's
 * listener. initData builds the adapter, attaches the click handler and calls autoRefresh, which
 * leads to onRefresh and the first request. onRefresh and onLoadMore set the shared page counter,
 * and getList's callback reads it to replace or append rows. Tapping a row opens
 * BaseDetailActivity with that shop's id and name.
 */
package com.elvonia.winhighly.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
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
import com.elvonia.winhighly.bean.SearchComprehensiveBean;
import com.elvonia.winhighly.http.api.SearchForApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.activity.BaseDetailActivity;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.utils.CloseRefreshUtils;
import com.elvonia.winhighly.utils.DensityUtil;

import java.util.List;

/**
 * 附近 分区
 */
public final class NearBaseFragment extends TitleBarFragment<HomeActivity> implements OnRefreshLoadMoreListener {
    private RecyclerView rvBaseTab;
    private BaseQuickAdapter<SearchComprehensiveBean.SearchListBean, BaseViewHolder> nearBaseListAdapter;
    private SmartRefreshLayout mSartRefreshLayout;
    /**
     * Filled from the arguments in initView.
     */
    private int type = 0;
    /**
     * One-based page number. Page 1 replaces the list, and higher pages are appended.
     */
    private int page = 1;

    public static NearBaseFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        NearBaseFragment fragment = new NearBaseFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_near_base_tab;
    }

    @Override
    protected void initView() {
        // Requires the fragment to be created through newInstance, because getArguments() is
        // otherwise null.
        type = getArguments().getInt("type");
        rvBaseTab = findViewById(R.id.rvBaseTab);
        mSartRefreshLayout = findViewById(R.id.mBaseSmartRefreshLayout);
        // Makes autoRefresh in initData reach onRefresh.
        mSartRefreshLayout.setOnRefreshLoadMoreListener(this);
        rvBaseTab.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvBaseTab.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Puts a 15 dp gap above every item, the first one included.
                outRect.top = DensityUtil.dp2px(15);
            }
        });
    }

    @Override
    protected void initData() {
        nearBaseListAdapter = new BaseQuickAdapter<SearchComprehensiveBean.SearchListBean, BaseViewHolder>(R.layout.adapter_item_near_base_list) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, SearchComprehensiveBean.SearchListBean item) {
                // Loads both images with the row view's own context. The intro text is bound to
                // the view with id tv_distance, and the item name to tvPath.
                GlideApp.with(holder.itemView.getContext())
                        .load(item.getShop_images())
                        .into(((ImageView) holder.getView(R.id.imageView)));
                holder.setText(com.elvonia.dami.R.id.tv_title, item.getShop_name());
                holder.setText(R.id.tv_distance, item.getIntro());
                holder.setText(R.id.tvPath, item.getName());
                holder.setText(R.id.tvProvince, item.getProvince_title());
                GlideApp.with(holder.itemView.getContext())
                        .load(item.getProvince_icon())
                        .into(((ImageView) holder.getView(R.id.ivProvince)));
            }
        };
        rvBaseTab.setAdapter(nearBaseListAdapter);
        nearBaseListAdapter.setEmptyView(R.layout.item_empty_green_style_layout);
        nearBaseListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Takes the item straight from the adapter's data list. The id is turned into a
                // String by joining it to "", so shop id 42 is sent as "42", and the receiving
                // activity gets a String extra.
                SearchComprehensiveBean.SearchListBean item = (SearchComprehensiveBean.SearchListBean) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), BaseDetailActivity.class);
                intent.putExtra("id", "" + item.getShop_id());
                intent.putExtra("name", item.getShop_name());
                startActivity(intent);
            }
        });
        // Runs after the adapter and click listener are set, so the first response fills a ready
        // list.
        mSartRefreshLayout.autoRefresh();
    }

    /**
     * Requests page `page` with type 3 and an empty search term.
     */
    private void getList() {
        EasyHttp.post(this)
                .api(new SearchForApi()
                        .setPage(page)
                        .setType(3)
                        .setSearch("")
                )
                .request(new HttpCallback<HttpData<SearchComprehensiveBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<SearchComprehensiveBean> data) {
                        super.onSucceed(data);
                        CloseRefreshUtils.INSTANCE.close(mSartRefreshLayout);
                        List<SearchComprehensiveBean.SearchListBean> list = data.getData().getSearch_list();
                        // Page 1 replaces all rows, and any later page is appended after the
                        // current ones.
                        if (page == 1) {
                            nearBaseListAdapter.setNewInstance(list);
                        } else {
                            nearBaseListAdapter.addData(list);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // On failure only the refresh indicator is closed, and the rows already
                        // shown stay as they are.
                        CloseRefreshUtils.INSTANCE.close(mSartRefreshLayout);
                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes the callback replace the list.
        page = 1;
        getList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Moves to the next page before requesting it.
        page += 1;
        getList();
    }
}
