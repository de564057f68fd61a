/*
 * Lists my one-thing-one-code products page by page through GetOneMatterOneCodeListApi. page is
 * the only paging state, shared by refresh, load-more and the reply handler. Page 1 replaces the
 * adapter's data and sets the empty view, later pages are appended, and a failed later page lowers
 * page again. A tap hands the product's omoc_id to the apply screen and closes this one.
 */
package com.elvonia.winhighly.ui.activity.thingyard;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.ProductListBean;
import com.elvonia.winhighly.http.api.GetOneMatterOneCodeListApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.adapter.ProductListAdapter;
import com.elvonia.winhighly.utils.CloseRefreshUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的一物一码产品. The apply screens open it for a result (request 110). A tapped product opens
 * its application for editing, and this screen answers RESULT_OK so that the caller closes.
 */
public final class ProductListActivity extends AppActivity implements OnRefreshLoadMoreListener, OnItemClickListener {

    private SmartRefreshLayout refreshLayout;
    private ProductListAdapter adapter;
    /**
     * One-based; refresh sets it to 1 and load-more raises it before the request.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_list;
    }

    @Override
    protected void initView() {
        setTitle(R.string.scr_product_list_title);
        refreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty, and the first reply supplies its data.
        adapter = new ProductListAdapter(R.layout.item_product_list, new ArrayList<>());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        getProductList();
    }

    private void getProductList() {
        EasyHttp.post(this)
                .api(new GetOneMatterOneCodeListApi().setPage(page))
                .request(new HttpCallback<HttpData<ProductListBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ProductListBean> result) {
                        CloseRefreshUtils.INSTANCE.close(refreshLayout);
                        // A missing data object or list becomes an empty list, so page 1 shows the
                        // empty view and a later page appends nothing.
                        List<ProductListBean.ListBean> list = result.getData() == null ? null : result.getData().getList();
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        // Decided by page when the reply arrives. After one load-more page is 2,
                        // so the results are appended.
                        if (page == 1) {
                            adapter.setNewInstance(list);
                            adapter.setEmptyView(R.layout.item_empty_green_style_layout);
                        } else {
                            adapter.addData(list);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        CloseRefreshUtils.INSTANCE.close(refreshLayout);
                        // Rolls back a failed load-more. If page 2 fails, page returns to 1, but
                        // the list is not reloaded, and the next load-more asks for 2 again.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        ProductListBean.ListBean bean = (ProductListBean.ListBean) adapter.getItem(position);
        Intent intent = new Intent(this, OneThingAYardApplyActivity.class);
        // omoc_id is sent as a String, so the apply screen has to read it with getStringExtra.
        intent.putExtra("omoc_id", String.valueOf(bean.getOmoc_id()));
        startActivity(intent);
        // setResult has to come before finish for the caller to receive RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Restarts at page 1, so the reply replaces the whole list.
        page = 1;
        getProductList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised before the request, and the failure handler lowers it again if the request fails.
        page++;
        getProductList();
    }
}
