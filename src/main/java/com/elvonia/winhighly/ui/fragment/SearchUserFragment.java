/*
 * Shows user search results as a paged list inside the search activity. search(keyWords) stores
 * the keyword, resets the page to 1, clears the list and sends a request, while pull-up load-more
 * raises the page and requests the next page with the stored keyword. A "refresh_list" event on
 * LiveDataBus reloads from page 1 with the stored keyword. Each request records the page and
 * keyword it was sent with, and its response is dropped if either has changed by the time it
 * arrives, so only the latest search fills the list.
 */
package com.elvonia.winhighly.ui.fragment;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.elvonia.winhighly.utils.CloseRefreshUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.bean.SearchComprehensiveBean;
import com.elvonia.winhighly.http.api.SearchForApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.activity.SearchActivity;
import com.elvonia.winhighly.ui.adapter.SearchUserListAdapter;
import com.elvonia.winhighly.utils.LiveDataBus;

import java.util.List;

public final class SearchUserFragment extends TitleBarFragment<SearchActivity> implements OnLoadMoreListener {
    private RecyclerView recyclerViewUser;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Host activity, set in onAttach, which runs before initView, so it is already set when used
     * as the layout manager's context.
     */
    private SearchActivity activity;
    private SearchUserListAdapter searchUserListAdapter;
    /**
     * Starts empty, so a load-more before any search() sends an empty search string.
     */
    private String keyWords = "";
    //页码
    private int page = 1;

    public static SearchUserFragment newInstance() {
        return new SearchUserFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_user;
    }

    @Override
    protected void initView() {
        recyclerViewUser = findViewById(R.id.recyclerViewUser);
        smartRefreshLayout = findViewById(com.elvonia.dami.R.id.mSmartRefreshLayout);
        // Only pull-up load-more is active here; pull-down refresh is turned off.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnLoadMoreListener(this);
        searchUserListAdapter = new SearchUserListAdapter();
        recyclerViewUser.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewUser.setAdapter(searchUserListAdapter);
    }

    @Override
    protected void initData() {
        //监听刷新adapter列表的通知
        LiveDataBus.getInstance()
                .with("refresh_list", String.class)
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(Object s) {
                        //查询列表从第一页开始加载
                        page = 1;
                        // search() resets the page and clears the list itself before requesting.
                        search(keyWords);
                    }
                });

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a SearchActivity.
        activity = (SearchActivity) context;
    }

    public void search(String keyWords) {
        this.keyWords = keyWords;
        page = 1;
        // The old results are cleared before the request, so they are not shown while the new
        // keyword is loading.
        searchUserListAdapter.getData().clear();
        searchUserListAdapter.notifyDataSetChanged();
        getSearch();
    }

    private void getSearch() {
        // Snapshot of the page and keyword sent, used by the callbacks to spot stale replies: if
        // page 2 is loading and the user searches "ab", page becomes 1, and the late page-2 reply
        // fails the check and is ignored.
        final int requestPage = page;
        final String requestKeyWords = keyWords;
        EasyHttp.post(this)
                .api(new SearchForApi()
                        .setPage(page)
                        .setType(1)
                        .setSearch(keyWords)
                )
                .request(new HttpCallback<HttpData<SearchComprehensiveBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<SearchComprehensiveBean> data) {
                        super.onSucceed(data);
                        // The loading indicator is closed before the staleness check, so it stops
                        // even when the reply is dropped.
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                        if (requestPage != page || !TextUtils.equals(requestKeyWords, keyWords)) {
                            return;
                        }
                        List<SearchComprehensiveBean.SearchListBean> search_list =
                                data.getData().getSearch_list();
                        // Page 1 replaces the list and later pages append to it.
                        if (page == 1) {
                            searchUserListAdapter.setNewInstance(search_list);
                        } else {
                            searchUserListAdapter.addData(search_list);
                        }
                        // The empty view is shown only when no rows are present at all, not when a
                        // later page comes back empty.
                        if (searchUserListAdapter.getItemCount() == 0) {
                            searchUserListAdapter.setEmptyView(R.layout.item_empty_green_style_layout);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                        // The page is rolled back only if this is still the current request and it
                        // was past page 1, so the next load-more asks for the same page again: a
                        // failed page 3 leaves page at 2, and the next load-more requests 3.
                        if (requestPage == page && requestPage > 1
                                && TextUtils.equals(requestKeyWords, keyWords)) {
                            --page;
                        }
                    }
                });

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Advances the page counter, then loads that page with the stored keyword.
        ++page;
        getSearch();
    }
}
