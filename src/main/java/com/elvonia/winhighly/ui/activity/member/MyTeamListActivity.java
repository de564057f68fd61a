/*
 * Shows the user's team as a paged list with pull-to-refresh and load-more. Both gestures reach
 * getTeamList through the shared page field. Refresh resets page to 1 and replaces the list, while
 * load-more increments it first and appends the result. The listener is set in initView, so the
 * autoRefresh call at the end of initData loads page 1 when the screen opens.
 */
package com.elvonia.winhighly.ui.activity.member;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.TeamListBean;
import com.elvonia.winhighly.http.api.MyTeamListApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.adapter.TeamListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @name DamiRice 我的团队
 * @class name：com.elvonia.winhighly.ui.activity.member
 */
public class MyTeamListActivity extends AppActivity implements OnRefreshLoadMoreListener {


    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView recyclerview;
    private TeamListAdapter teamListAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_team;
    }

    @Override
    protected void initView() {
        mSmartRefreshLayout = findViewById(R.id.mTeamSmartRefreshLayout);
        recyclerview = findViewById(com.elvonia.dami.R.id.recyclerview);
        // Registered here so it is already in place when initData calls autoRefresh.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        teamListAdapter = new TeamListAdapter(new ArrayList<>());
        recyclerview.setAdapter(teamListAdapter);
        teamListAdapter.setEmptyView(R.layout.item_empty_layout);
        mSmartRefreshLayout.autoRefresh();
    }

    /**
     * 获取我的团队列表
     */
    public void getTeamList() {
        EasyHttp.post(this)
                .api(new MyTeamListApi()
                        .setShow(20)
                        .setPage(page)
                )
                .request(new HttpCallback<HttpData<List<TeamListBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<TeamListBean>> data) {
                        super.onSucceed(data);
                        // Both finish calls run because the same callback serves refresh and
                        // load-more.
                        mSmartRefreshLayout.finishLoadMore();
                        mSmartRefreshLayout.finishRefresh();
                        List<TeamListBean> teamListBeans = data.getData();

                        // Page 1 replaces the list, as on a refresh or the first load; later pages
                        // append, so page 3 adds up to 20 more rows after the first 40.
                        if (page == 1) {
                            teamListAdapter.setNewInstance(teamListBeans);
                        } else {
                            teamListAdapter.addData(teamListBeans);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Undoes the increment made by onLoadMore: a failed load of page 2 sets
                        // page back to 1, so the next load-more asks for page 2 again. A failed
                        // refresh leaves page at 1.
                        if (page > 1) {
                            page--;
                        }
                        mSmartRefreshLayout.finishLoadMore();
                        mSmartRefreshLayout.finishRefresh();
                        ToastUtils.showShort(e.getMessage());
                    }
                });

    }

    int page = 1;

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Incremented before the request; onFail rolls it back if the request fails.
        page++;
        getTeamList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getTeamList();
    }
}
