/*
 * Shows goods for the search screen in one of two modes, chosen by the "type" argument: mode 0
 * lists keyword search results and mode 1 lists collected goods. initView reads the mode and
 * builds only the adapter for it, and initData starts the first collection load. Search results
 * load only when the host calls search(). Both loaders share one page counter: it is reset to 1
 * for a fresh load, raised by load-more and stepped back when a request fails. Tapping a row opens
 * GoodsDetailActivity with the goods id, and a "refresh_list" bus event reloads page 1 of the
 * current mode.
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

import com.blankj.utilcode.util.ActivityUtils;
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
import com.elvonia.winhighly.bean.CollectGoodsBean;
import com.elvonia.winhighly.bean.SearchComprehensiveBean;
import com.elvonia.winhighly.http.api.CollectListApi;
import com.elvonia.winhighly.http.api.SearchForApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.activity.GoodsDetailActivity;
import com.elvonia.winhighly.ui.activity.SearchActivity;
import com.elvonia.winhighly.utils.CloseRefreshUtils;
import com.elvonia.winhighly.utils.DensityUtil;
import com.elvonia.winhighly.utils.LiveDataBus;

import java.util.List;

public final class SearchGoodsFragment extends TitleBarFragment<SearchActivity> implements OnRefreshLoadMoreListener {

    private RecyclerView recyclerViewUser;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Only one of these two adapters is created, according to type; the other stays null, so every
     * code path checks type before touching one.
     */
    private BaseQuickAdapter<SearchComprehensiveBean.SearchListBean, BaseViewHolder> searchListAdapter;
    private BaseQuickAdapter<CollectGoodsBean, BaseViewHolder> collectionListAdapter;

    /**
     * Set in onAttach only when the host is a SearchActivity, and used as the context for the
     * layout manager.
     */
    private SearchActivity activity;
    /**
     * 0:搜索全部 1：收藏
     */
    private int type = 0;
    /**
     * Last term given to search(); the "refresh_list" observer reuses it to repeat the same
     * search.
     */
    private String keyWords = "";
    /**
     * 1-based page shared by both loaders: page 1 replaces the list and any higher page is
     * appended.
     */
    private int page = 1;

    /**
     * The mode goes into the arguments Bundle so it is restored with the fragment, and initView
     * reads it back from there.
     */
    public static SearchGoodsFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);

        SearchGoodsFragment searchGoodsFragment = new SearchGoodsFragment();
        searchGoodsFragment.setArguments(bundle);
        return searchGoodsFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_user;
    }

    @Override
    protected void initView() {
        // Read first, because the refresh switch and the adapter choice below both depend on it.
        type = getArguments().getInt("type");

        recyclerViewUser = findViewById(R.id.recyclerViewUser);
        smartRefreshLayout = findViewById(com.elvonia.dami.R.id.mSmartRefreshLayout);
        // Pull-to-refresh is off in search mode, and onRefresh only loads collections, so that
        // path is reached only in mode 1.
        if (type==0){
            smartRefreshLayout.setEnableRefresh(false);
        }
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerViewUser.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewUser.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // The first row gets 10dp of top space and every later row 20dp, converted to
                // pixels for the current screen density.
                if (parent.getChildAdapterPosition(view)==0){
                    outRect.top = DensityUtil.dp2px(10);
                }else {
                    outRect.top = DensityUtil.dp2px(20);
                }
            }
        });

        // Both modes use the same row layout, but their item classes and id getters differ.
        if (type==0){
            (searchListAdapter = new BaseQuickAdapter<SearchComprehensiveBean.SearchListBean, BaseViewHolder>(R.layout.adapter_item_search_goods_list) {
                @Override
                protected void convert(BaseViewHolder holder, SearchComprehensiveBean.SearchListBean item) {
                    GlideApp.with(getActivity())
                            .load(item.getThumb())
                            .into(((ImageView)holder.getView(R.id.imageView)));

                    holder.setText(R.id.tvQuality,item.getQuality_name());
                    holder.setText(R.id.tvGoodsName,item.getGood_name());
                    holder.setText(R.id.tvGoodsPrice,"¥"+item.getPrice());
                }
            }).setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    ActivityUtils.startActivity(
                            new Intent(getActivity(), GoodsDetailActivity.class)
                                    .putExtra("gid",searchListAdapter.getItem(position).getGid())
                    );
                }
            });
            recyclerViewUser.setAdapter(searchListAdapter);
        }else {
            (collectionListAdapter = new BaseQuickAdapter<CollectGoodsBean, BaseViewHolder>(R.layout.adapter_item_search_goods_list) {
                @Override
                protected void convert(BaseViewHolder holder, CollectGoodsBean item) {
                    GlideApp.with(getActivity())
                            .load(item.getThumb())
                            .into(((ImageView)holder.getView(R.id.imageView)));

                    holder.setText(R.id.tvQuality,item.getQuality_name());
                    holder.setText(R.id.tvGoodsName,item.getGood_name());
                    holder.setText(R.id.tvGoodsPrice,"¥"+item.getPrice());
                }
            }).setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    ActivityUtils.startActivity(
                            new Intent(getActivity(), GoodsDetailActivity.class)
                                    .putExtra("gid","" + collectionListAdapter.getItem(position).getAny_id())
                    );
                }
            });
            recyclerViewUser.setAdapter(collectionListAdapter);
        }
    }

    @Override
    protected void initData() {
        // Bound to this fragment's lifecycle, so events arrive only while it is active. Each event
        // restarts the current mode from page 1.
        LiveDataBus.getInstance()
                .with("refresh_list", String.class)
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(Object o) {
                        page=1;
                        if (type==1){
                            getCollectList();
                        }else {
                            search(keyWords);
                        }
                    }
                });

        // Collections load at once, while search mode stays empty until search() is called with a
        // term.
        if (type==1){
            getCollectList();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof SearchActivity){
            activity=(SearchActivity)context;
        }
    }

    /**
     * Stores the term and restarts at page 1, so a new term replaces the list instead of adding to
     * it.
     */
    public void search(String keyWords){
        this.keyWords=keyWords;
        page=1;
        getSearch();
    }

    private void getSearch(){
        // Page and term are captured at send time to tell whether a reply still matches the
        // current state when it arrives.
        final int requestPage = page;
        final String requestKeyWords = keyWords;
        EasyHttp.post(this)
                .api(new SearchForApi()
                        .setPage(page)
                        .setType(2)
                        .setSearch(keyWords)
                )
                .request(new HttpCallback<HttpData<SearchComprehensiveBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<SearchComprehensiveBean> data) {
                        super.onSucceed(data);
                        // The refresh or load-more indicator is closed before the staleness check,
                        // so it stops even when the reply is dropped.
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                        // Example: a page-1 request for "a" is still pending when load-more raises
                        // page to 2; that reply then has requestPage 1 against page 2 and is
                        // dropped instead of replacing the list.
                        if (requestPage != page || !requestKeyWords.equals(keyWords)) {
                            return;
                        }
                        List<SearchComprehensiveBean.SearchListBean> dataList=data.getData().getSearch_list();
                        if (page==1){
                            searchListAdapter.setNewInstance(dataList);
                        }else {
                            searchListAdapter.addData(dataList);
                        }
                        // The empty-state layout is attached only when nothing at all is shown
                        // after the update.
                        if (searchListAdapter.getItemCount()==0){
                            searchListAdapter.setEmptyView(R.layout.item_empty_green_style_layout);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Undoes the increment from onLoadMore, so the next load-more asks again
                        // for the same page. For example, a failed page 3 sets page back to 2, and
                        // the next attempt requests 3 again. Page 1 is never lowered.
                        if (page>1){
                            page--;
                        }
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                    }
                });
    }

    private void getCollectList(){
        // Requests 10 items per page with category type "0". The neighbouring store fragment sends
        // "1" to the same API.
        EasyHttp.post(this)
                .api(new CollectListApi()
                        .setPage(page)
                        .setShow(10)
                        .setType("0")
                )
                .request(new HttpCallback<HttpData<List<CollectGoodsBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<CollectGoodsBean>> data) {
                        super.onSucceed(data);
                        List<CollectGoodsBean> dataList=data.getData();
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                        if (page==1){
                            collectionListAdapter.setNewInstance(dataList);
                        }else {
                            collectionListAdapter.addData(dataList);
                        }
                        if (collectionListAdapter.getItemCount()==0){
                            collectionListAdapter.setEmptyView(R.layout.item_empty_green_style_layout);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        if (page>1){
                            page--;
                        }
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                    }
                });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is raised before the request, and each loader's onFail lowers it again if the
        // request fails.
        page++;
        if (type==0){
            getSearch();
        }else {
            getCollectList();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reloads the collection from its first page; this fragment enables refresh only in mode
        // 1.
        page=1;
        getCollectList();
    }
}
