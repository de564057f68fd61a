/*
 * Lists membership benefits, with an explanatory text above them, loaded by pull-to-refresh.
 * initData registers this activity as the refresh listener and then calls autoRefresh, which
 * triggers onRefresh and so getExchangeInstruction. The listener must be set first, or the
 * automatic refresh would fetch nothing. One response carries both the instruction text and the
 * whole list, and that list replaces the adapter contents each time.
 */
package com.elvonia.winhighly.ui.activity.member;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.EquityManageBean;
import com.elvonia.winhighly.http.api.ExchangeInstructionApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.adapter.EquityManageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 权益管理
 */
public class EquityManageActivity extends AppActivity implements OnRefreshListener {
    private RecyclerView recyclerview;
    private EquityManageAdapter equityManageAdapter;
    private TextView tvExchangeInstruction;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_equity_manage;
    }

    /**
     * Refresh container; initView must assign it before initData registers the listener on it.
     */
    private SmartRefreshLayout mSmartRefreshLayout;

    @Override
    protected void initView() {
        mSmartRefreshLayout = findViewById(R.id.mExchangeSmartRefreshLayout);
        recyclerview = findViewById(com.elvonia.dami.R.id.recyclerview);
        tvExchangeInstruction = findViewById(R.id.tv_exchange_instruction);
    }

    @Override
    protected void initData() {
        mSmartRefreshLayout.setOnRefreshListener(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with an empty list, so the empty view set below shows until the first
        // response arrives.
        equityManageAdapter = new EquityManageAdapter(new ArrayList<>());
        recyclerview.setAdapter(equityManageAdapter);
        equityManageAdapter.setEmptyView(R.layout.item_empty_layout);
        mSmartRefreshLayout.autoRefresh();
    }

    /**
     * 兑换说明接口
     */
    public void getExchangeInstruction() {
        EasyHttp.post(this)
                .api(new ExchangeInstructionApi())
                .request(new HttpCallback<HttpData<EquityManageBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<EquityManageBean> data) {
                        super.onSucceed(data);
                        // Refresh is finished in both callbacks, so the spinner closes after a
                        // response and after an error alike.
                        mSmartRefreshLayout.finishRefresh();
                        EquityManageBean equityManageBean = data.getData();
                        tvExchangeInstruction.setText(equityManageBean.getVip_info());
                        List<EquityManageBean.ListDTO> listDTOS = equityManageBean.getList();
                        // setNewInstance replaces rather than appends, so repeated pulls show only
                        // the latest list; an empty list shows the empty layout.
                        equityManageAdapter.setNewInstance(listDTOS);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        mSmartRefreshLayout.finishRefresh();
                        // On failure the previous text and list stay on screen.
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }

    int page = 1;

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The request carries no page, so every pull reloads the whole list.
        page = 1;
        getExchangeInstruction();
    }
}
