/*
 * Shows the user's rice record history as a paged list with pull-to-refresh and load-more.
 * initData registers this activity as the listener before calling autoRefresh, so the first page
 * loads when the screen opens. Refresh sets page to 1 and replaces the adapter data, and load-more
 * bumps page and appends. A failed load-more steps page back, so the same page is requested again.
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
import com.elvonia.winhighly.bean.RiceRecordListBean;
import com.elvonia.winhighly.http.api.RiceRecordListApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.adapter.RiceGrainDetailsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @name DamiRice 大米明细
 * @class name：com.elvonia.winhighly.ui.activity.member
 */
public class RiceGrainDetailsActivity extends AppActivity implements OnRefreshLoadMoreListener {


    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView recyclerview;
    private RiceGrainDetailsAdapter riceGrainDetailsAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rice_grain_details;
    }

    @Override
    protected void initView() {
        mSmartRefreshLayout = findViewById(R.id.mRiceSmartRefreshLayout);
        recyclerview = findViewById(com.elvonia.dami.R.id.recyclerview);
    }

    @Override
    protected void initData() {
        // Must come before autoRefresh below; otherwise the automatic refresh would trigger no
        // request.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Empty starting list, so the empty layout shows until page 1 arrives.
        riceGrainDetailsAdapter = new RiceGrainDetailsAdapter(new ArrayList<>());
        recyclerview.setAdapter(riceGrainDetailsAdapter);
        riceGrainDetailsAdapter.setEmptyView(R.layout.item_empty_layout);
        mSmartRefreshLayout.autoRefresh();
    }

    /**
     * 大米记录
     */
    public void riceRecord() {
        EasyHttp.post(this)
                .api(new RiceRecordListApi()
                        .setShow(20)
                        .setPage(page)
                )
                .request(new HttpCallback<HttpData<List<RiceRecordListBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<RiceRecordListBean>> data) {
                        super.onSucceed(data);
                        // One callback serves both gestures, so it finishes both the load-more and
                        // the refresh indicators.
                        mSmartRefreshLayout.finishLoadMore();
                        mSmartRefreshLayout.finishRefresh();
                        List<RiceRecordListBean> riceRecordListBeans = data.getData();

                        // A page equal to 1 means a refresh, so the list is replaced; otherwise
                        // rows are appended, so page 2 adds records 21 to 40.
                        if (page == 1) {
                            riceGrainDetailsAdapter.setNewInstance(riceRecordListBeans);
                        } else {
                            riceGrainDetailsAdapter.addData(riceRecordListBeans);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Rolls back the increment from onLoadMore: page 3 failing goes back to 2,
                        // so pulling up again retries page 3. Page 1 is never reduced below 1.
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
        page++;
        riceRecord();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes onSucceed replace the list instead of appending to it.
        page = 1;
        riceRecord();
    }
}
