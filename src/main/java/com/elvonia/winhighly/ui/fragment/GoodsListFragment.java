/*
 * Shows a two-column grid of goods for one category type and, below it in the same pull-to-refresh
 * layout, a two-column grid of new-arrival goods. initView reads the type from the arguments,
 * wires the views and builds both adapters. initData starts an automatic refresh, which goes
 * through onRefresh: the page counter is reset and both requests are fired. Loading more pages
 * only the new-arrival list, and that list's request callback shares the page field and rolls it
 * back on failure. Tapping an item in either grid opens the goods detail screen with that item's
 * gid.
 */
package com.elvonia.winhighly.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.elvonia.winhighly.R;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.bean.GoodsBean;
import com.elvonia.winhighly.http.api.GetGoodsListByTypeApi;
import com.elvonia.winhighly.http.api.GetNewProductGoodsApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.activity.GoodsDetailActivity;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.adapter.GoodsListAdapter;
import com.elvonia.winhighly.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public final class GoodsListFragment extends TitleBarFragment<HomeActivity> implements OnRefreshLoadMoreListener {
    /**
     * Category id sent as the tid of the goods-by-type request; initView reads it from the "type"
     * argument.
     */
    private String mType;
    private RecyclerView recyclerview;
    private GoodsListAdapter goodsListAdapter;

    private RecyclerView recommendRecyclerView;
    private BaseQuickAdapter<GoodsBean, BaseViewHolder> recommendAdapter;

    private SmartRefreshLayout mShopSmartRefreshLayout;
    private TextView tvArrivalsTitle;
    /**
     * Page of the new-arrival list, where 1 means replace the list and higher values append to it.
     * onRefresh sets it, onLoadMore increments it and the failure callback decrements it.
     */
    int page = 1;

    /**
     * Stores the category under "type" in the arguments, which initView reads back without a null
     * check, so the fragment has to be created through this factory.
     */
    public static GoodsListFragment newInstance(String type) {
        GoodsListFragment fragment = new GoodsListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.goodslist_fragment;
    }

    @Override
    protected void initView() {
        mType = getArguments().getString("type");
        recyclerview = findViewById(com.elvonia.dami.R.id.recyclerview);
        recommendRecyclerView = findViewById(R.id.recyclerview_arrivals);
        tvArrivalsTitle = findViewById(R.id.tv_arrivals_title);
        mShopSmartRefreshLayout = findViewById(R.id.mShopSmartRefreshLayout);
        // Registering this fragment routes a pull-down to onRefresh and a pull-up to onLoadMore.
        mShopSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        initGoodsAdapter();
        initRecommend();
    }

    @Override
    protected void initData() {
        // Goes through onRefresh via the listener, so the first load takes the same path as a
        // manual pull.
        mShopSmartRefreshLayout.autoRefresh();
    }

    private void initGoodsAdapter() {
        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(),2));
        goodsListAdapter = new GoodsListAdapter(new ArrayList<>());
        recyclerview.setAdapter(goodsListAdapter);
        // The 7 dp gap is split between the two columns. Even adapter positions (left column) get
        // half of it on the right and odd positions (right column) get half on the left, so
        // neighbouring cards end up a full 7 dp apart. For example, position 3 gets a left inset
        // of space / 2. Every item also gets 20 dp below it.
        int space = DensityUtil.dp2px(7);
        recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                if (childAdapterPosition % 2 == 0) {
                    outRect.set(0, 0, space / 2, 0);
                } else {
                    outRect.set(space / 2, 0, 0, 0);
                }
                outRect.bottom = DensityUtil.dp2px(20);
            }
        });
        // The adapter shows this layout while the list it holds is empty.
        goodsListAdapter.setEmptyView(R.layout.item_empty_layout);
        goodsListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                jumpGoodsDetails(adapter, position);
            }
        });
    }

    /**
     * Casts the tapped item to GoodsBean, so any adapter passed here must hold GoodsBean items;
     * both grids in this fragment do.
     */
    private void jumpGoodsDetails(BaseQuickAdapter<?, ?> adapter, int position) {
        GoodsBean item = (GoodsBean) adapter.getItem(position);
        GoodsDetailActivity.Companion.start(getContext(), item.getGid());
    }

    private void initRecommend() {
        // Same split-column spacing as the goods grid: half the gap on the inner side of each
        // column plus 20 dp below each item.
        final int space =DensityUtil.dp2px(7);
        recommendRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recommendRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                if (childAdapterPosition % 2 == 0) {
                    outRect.set(0, 0, space / 2, 0);
                } else {
                    outRect.set(space / 2, 0, 0, 0);
                }
                outRect.bottom = DensityUtil.dp2px(20);
            }
        });
        // Binds each new-arrival card: it loads the thumbnail into the image view, shows the
        // quality name (or a single space when it is empty), then the goods name, and the price
        // with a yuan sign before it and a space after it.
        recommendAdapter = new BaseQuickAdapter<GoodsBean, BaseViewHolder>(R.layout.item_goods_list) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, GoodsBean goodsBean) {
                ImageView view = holder.getView(R.id.imageView);
                GlideApp.with(getContext()).load(goodsBean.getThumb()).into(view);
                holder.setText(R.id.tvQuality,StringUtils.isEmpty(goodsBean.getQuality_name()) ? " " : goodsBean.getQuality_name());
                holder.setText(R.id.tvGoodsName, goodsBean.getGood_name());
                holder.setText(R.id.tvGoodsPrice, "¥"+goodsBean.getPrice()+" ");
            }
        };
        recommendRecyclerView.setAdapter(recommendAdapter);
        recommendAdapter.setEmptyView(R.layout.ysf_layout_msl_default_empty);
        recommendAdapter.setOnItemClickListener((adapter, view, position) -> {
            jumpGoodsDetails(adapter, position);
        });
    }

    /**
     * 根据tid获取商品列表
     */
    public void getGoodsListByType() {
        // Fetches one page of 10 goods for mType, always page 1, and replaces the goods grid
        // contents. The grid is hidden when the list comes back empty or the request fails, and
        // shown otherwise. This request never closes the refresh indicator; only the new-arrival
        // callbacks do that.
        EasyHttp.post(this)
                .api(new GetGoodsListByTypeApi().setShow(10).setPage(1).setTid(mType))
                .request(new HttpCallback<HttpData<List<GoodsBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<GoodsBean>> result) {
                        super.onSucceed(result);
                        List<GoodsBean> list = result.getData();
                        if (list.size() == 0) {
                            recyclerview.setVisibility(View.GONE);
                        } else {
                            recyclerview.setVisibility(View.VISIBLE);
                        }
                         goodsListAdapter.setNewInstance(list);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        recyclerview.setVisibility(View.GONE);
                    }
                });
    }

    //推荐新品
    public void getNewProductGoods() {
        // Requests 20 new-arrival goods for the current page. On success or failure it closes both
        // the refresh and the load-more indicators, whichever one is running.
        EasyHttp.post(this)
                .api(new GetNewProductGoodsApi().setShow(20).setPage(page))
                .request(new HttpCallback<HttpData<List<GoodsBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<GoodsBean>> result) {
                        super.onSucceed(result);
                        mShopSmartRefreshLayout.finishRefresh();
                        mShopSmartRefreshLayout.finishLoadMore();
                        List<GoodsBean> list = result.getData();
                        // This only ever sets the title and grid to VISIBLE; an empty response
                        // leaves them as the layout or an earlier response left them.
                        if (list.size() > 0) {
                            tvArrivalsTitle.setVisibility(View.VISIBLE);
                            recommendRecyclerView.setVisibility(View.VISIBLE);
                        }
                        // Page 1 comes from onRefresh, so it replaces the data; later pages come
                        // from onLoadMore and are appended.
                        if (page == 1) {
                            recommendAdapter.setNewInstance(list);
                        } else {
                            recommendAdapter.addData(list);
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        mShopSmartRefreshLayout.finishRefresh();
                        mShopSmartRefreshLayout.finishLoadMore();
                        toast(e.getMessage());
                        // Undoes onLoadMore's increment so the next pull-up asks for the same page
                        // again. For example, if loading page 3 fails, page goes back to 2 and the
                        // next load-more requests page 3 again. Page 1 is left as is.
                        if (page > 1) {
                            page--;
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
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
         // Advanced before the request, because getNewProductGoods reads page to decide between
         // appending and replacing.
         page++;
        getNewProductGoods();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
         // Resets to 1 so the new-arrival response replaces the list; the two requests are then
         // started back to back.
         page = 1;
        getGoodsListByType();
        getNewProductGoods();
    }
}
