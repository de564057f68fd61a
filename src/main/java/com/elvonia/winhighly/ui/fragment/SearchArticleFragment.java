/*
 * Lists either collected articles or keyword search results, picked by the "type" argument: 1 is
 * collections, other values are treated as search in initData. Collections (CollectListApi, type
 * "2", 10 a page) load as soon as initData runs. Search (SearchForApi, type 4) waits until the
 * host calls search with keywords. page is shared by first load, load-more and the failure
 * rollback. A "refresh_list" post reloads page 1 of the active mode. Late search responses are
 * dropped when the page or keywords changed after the request went out.
 */
package com.elvonia.winhighly.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.bean.CollectionArticleBean;
import com.elvonia.winhighly.bean.SearchComprehensiveBean;
import com.elvonia.winhighly.http.api.CollectListApi;
import com.elvonia.winhighly.http.api.SearchForApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.activity.SearchActivity;
import com.elvonia.winhighly.ui.adapter.CollectionArticleListAdapter;
import com.elvonia.winhighly.ui.adapter.RecommendArticleListAdapter;
import com.elvonia.winhighly.utils.CloseRefreshUtils;
import com.elvonia.winhighly.utils.LiveDataBus;

import java.util.List;

/**
 * desc   : 搜索 Fragment
 */
public final class SearchArticleFragment extends TitleBarFragment<SearchActivity>
        implements OnRefreshLoadMoreListener {

    /**
     * initView reads "type" from these arguments, so the fragment has to be built through this
     * method.
     */
    public static SearchArticleFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        SearchArticleFragment fragment = new SearchArticleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RecommendArticleListAdapter searchUserListAdapter;
    private CollectionArticleListAdapter collectionArticleListAdapter;

    private RecyclerView recyclerViewUser;
    /**
     * Set in onAttach only when the host is a SearchActivity, and used as the LayoutManager's
     * context.
     */
    private SearchActivity activity;

    private int page = 1;
    private SmartRefreshLayout smartRefreshLayout;

    private int type;//0 搜索
    private String keyWords = "";

    @Override
    protected void initView() {
        type = getArguments().getInt("type");
        recyclerViewUser = findViewById(R.id.recyclerViewUser);
        // This id comes from the R class of the com.elvonia.dami package, not this app's R.
        smartRefreshLayout = findViewById(com.elvonia.dami.R.id.mSmartRefreshLayout);
        // Pull-to-refresh is off in search mode; onRefresh always reloads collections, so it only
        // runs in collection mode.
        if (type == 0) {
            smartRefreshLayout.setEnableRefresh(false);
        }
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerViewUser.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Override
    protected void initData() {
        // Only the adapter for the current mode is created; the other field stays null.
        if (type == 1) {
            collectionArticleListAdapter = new CollectionArticleListAdapter(true);
            recyclerViewUser.setAdapter(collectionArticleListAdapter);
        } else {
            searchUserListAdapter = new RecommendArticleListAdapter(true);
            recyclerViewUser.setAdapter(searchUserListAdapter);
        }

        LiveDataBus.getInstance().with("refresh_list", String.class)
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

        // Search mode shows nothing until search() is called.
        if (type == 1) getCollectList();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof SearchActivity) {
            activity = (SearchActivity) context;
        }
    }

    /**
     * Called by the host; it needs initData to have created searchUserListAdapter, which the
     * response handler fills.
     */
    public void search(String keyWords) {
        this.keyWords = keyWords;
        page = 1;
        getSearch();
    }

    private void getSearch() {
        // Copies of page and keywords at request time, compared in onSucceed to spot responses
        // that are out of date.
        final int requestPage = page;
        final String requestKeyWords = keyWords;
        EasyHttp.post(this)
                .api(new SearchForApi()
                        .setPage(page)
                        .setType(4)
                        .setSearch(keyWords)
                )
                .request(new HttpCallback<HttpData<SearchComprehensiveBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<SearchComprehensiveBean> data) {
                        super.onSucceed(data);
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                        // For example, searching "a" and then "ab" before the first reply: the "a"
                        // reply has requestKeyWords "a", not "ab", and is dropped. The refresh
                        // indicator is closed before this check, so a dropped reply still stops
                        // the spinner.
                        if (requestPage != page || !requestKeyWords.equals(keyWords)) {
                            return;
                        }
                        List<SearchComprehensiveBean.SearchListBean> articleListBeanList
                                = data.getData().getSearch_list();

                        if (page == 1) {
                            searchUserListAdapter.setNewInstance(articleListBeanList);
                        } else {
                            searchUserListAdapter.addData(articleListBeanList);
                        }
                        // The empty layout is attached only when the list ends up empty after the
                        // update.
                        if (searchUserListAdapter.getItemCount() == 0) {
                            searchUserListAdapter.setEmptyView(R.layout.item_empty_green_style_layout);
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                        // Undoes the raise from onLoadMore, so the failed page is requested again
                        // on the next load-more.
                        if (page > 1) page--;
                    }
                });

    }

    /**
     * Requests 10 collected articles of type "2" for the current page. Page 1 replaces the list
     * and later pages are appended.
     */
    private void getCollectList() {
        EasyHttp.post(this)
                .api((new CollectListApi()
                        .setPage(page)
                        .setShow(10)
                        .setType("2")
                ))
                .request(new HttpCallback<HttpData<List<CollectionArticleBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<CollectionArticleBean>> data) {
                        super.onSucceed(data);
                        List<CollectionArticleBean> listData = data.getData();
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                        if (page == 1) {
                            collectionArticleListAdapter.setNewInstance(listData);
                        } else {
                            collectionArticleListAdapter.addData(listData);
                        }
                        if (collectionArticleListAdapter.getItemCount() == 0) {
                            collectionArticleListAdapter.setEmptyView(R.layout.item_empty_green_style_layout);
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
        // page is raised first because both loaders read it when they build the request; type 0
        // searches, any other type loads collections.
        page++;
        if (type == 0) {
            getSearch();
        } else {
            getCollectList();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Only reachable in collection mode, because refresh is switched off for type 0 in
        // initView.
        page = 1;
        getCollectList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_user;
    }

}
