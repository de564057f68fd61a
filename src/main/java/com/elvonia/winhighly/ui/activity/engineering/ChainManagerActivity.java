/*
 * Shows the chain management rows for one goods id passed in as "id". A single GoodsChainManageApi
 * request in initData fills a ChainManagerAdapter. Tapping a row opens
 * ImmediatelyChainListActivity with that goods id, the row's goods title and the incoming type.
 */
package com.elvonia.winhighly.ui.activity.engineering;

import android.content.Intent;
import android.graphics.Color;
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
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.ChainManagerBean;
import com.elvonia.winhighly.http.api.GoodsChainManageApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.adapter.ChainManagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class ChainManagerActivity extends AppActivity implements OnRefreshLoadMoreListener, OnItemClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerview;

    private ChainManagerAdapter adapter;

    private int page = 0;
    private String[] item = {"1","@","3","$","5"};

    private String xgId;
    private String type;

    @Override
    protected void initView() {
        // xgId is sent with the list request and forwarded on each row tap; type is only
        // forwarded.
        xgId = getString("id");
        type = getString("type");
        setTitle("上链管理");
        getTitleBar().setBackgroundColor(Color.parseColor("#F5F5F5"));

        recyclerview = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Both gestures are switched off, so the rows come only from the single request made in
        // initData.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    protected void initData() {
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list, so the empty view below shows until the response fills it,
        // and stays if the server returns no rows.
        adapter = new ChainManagerAdapter(com.elvonia.winhighly.R.layout.adapter_chain_manager, new ArrayList<>());
        recyclerview.setAdapter(adapter);
        adapter.setEmptyView(com.elvonia.winhighly.R.layout.include_empty);
        adapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        // The list is requested once per initData call; the refresh callbacks below do not repeat
        // it.
        goodsChainManage(xgId);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 0;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The intent carries the page's goods id rather than an id from the row, together with the
        // tapped row's title.
        ChainManagerBean.ChainManagerListBean bean = (ChainManagerBean.ChainManagerListBean) adapter.getItem(position);
        Intent intent = new Intent(this, ImmediatelyChainListActivity.class);
        intent.putExtra("id",xgId);
        intent.putExtra("title",bean.getGoods_title());
        intent.putExtra("type",type);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return com.elvonia.winhighly.R.layout.activity_chain_manager;
    }

    /**
     * 商品上链管理
     */
    private void goodsChainManage(String xg_id) {
        EasyHttp.post(this)
                .api(new GoodsChainManageApi()
                        .setXg_id(xg_id))
                .request(new HttpCallback<HttpData<ChainManagerBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<ChainManagerBean> result) {
                        super.onSucceed(result);
                        List<ChainManagerBean.ChainManagerListBean> data = result.getData().getList();

                        // Replaces the adapter's rows with the response list.
                        adapter.setNewInstance(data);

                    }
                });

    }



}
