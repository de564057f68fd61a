/*
 * Pages through the goods of one production line, ten per request, and sends each row's three
 * buttons to other pages with the row's id. Pull-to-refresh and the first automatic refresh reset
 * to page 1. Load-more advances the page, and a failed request steps it back. The right title
 * button adds a goods item through a dialog and then refreshes. A "chainNow" event posted by
 * ProductLineDetailsActivity after a successful submit also reloads page 1.
 */
package com.elvonia.winhighly.ui.activity.engineering;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.elvonia.base.BaseDialog;
import com.elvonia.dami.R;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.ProductLineManagerChildBean;
import com.elvonia.winhighly.http.api.AddProcessGoodsApi;
import com.elvonia.winhighly.http.api.GetXGoodsApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.adapter.ProductLineManagerChildAdapter;
import com.elvonia.winhighly.ui.dialog.ProductLineManagerAddGoodsDialog;
import com.elvonia.winhighly.utils.CloseRefreshUtils;
import com.elvonia.winhighly.utils.LiveDataBus;

import java.util.ArrayList;
import java.util.List;

/**
 * description 生产线管理
 */
public class ProductLineManagerChildActivity extends AppActivity implements OnRefreshLoadMoreListener, OnItemChildClickListener {
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerview;
    private ProductLineManagerChildAdapter adapter;
    /**
     * A 1-based page number shared by refresh, load-more and the response handler. The handler
     * reads it to decide between replacing and appending.
     */
    private int page = 1;
    private String plId;
    /**
     * Dialog from the last add action, dismissed again once the add request succeeds.
     */
    private BaseDialog mDialog;
    private TextView tvTitle;
    private String title;
    private String type;

    @Override
    protected int getLayoutId() {
        return com.elvonia.winhighly.R.layout.activity_product_line_manager_child;
    }

    @Override
    protected void initView() {
        plId = getString("id");
        title = getString("title");

        tvTitle = findViewById(R.id.tv_title);
        smartRefreshLayout = findViewById(R.id.mSmartRefreshLayout);
        type = getString("type");
        recyclerview = findViewById(R.id.recyclerview);
        // A type of "0" clears the right-hand title text that leads to onRightClick.
        if ("0".equals(type)){
            setRightTitle("");
        }
    }

    @Override
    protected void initData() {
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProductLineManagerChildAdapter(com.elvonia.winhighly.R.layout.adapter_product_line_manager_child, new ArrayList<>());
        recyclerview.setAdapter(adapter);
        adapter.addChildClickViewIds(com.elvonia.winhighly.R.id.btn_look,
                com.elvonia.winhighly.R.id.btn_chain, com.elvonia.winhighly.R.id.btn_manager);
        adapter.setOnItemChildClickListener(this);
        adapter.setEmptyView(com.elvonia.winhighly.R.layout.include_empty);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        // Goes through onRefresh, which loads page 1, so no separate first request is made.
        smartRefreshLayout.autoRefresh();

        tvTitle.setText(title);

        // Resets to page 1 and reloads whenever "chainNow" is posted. The posted value itself is
        // ignored.
        LiveDataBus.getInstance().with("chainNow", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String whatEver) {
                page = 1;
                getXGoods(plId);
            }
        });
    }

    @Override
    public void onRightClick(View view) {
        ProductLineManagerAddGoodsDialog.Builder builder = new ProductLineManagerAddGoodsDialog.Builder(this);
        builder.setListener((dialog, title) -> {
            mDialog = dialog;
            // The dialog closes at once, and the add request runs afterwards with the entered
            // title and this line's id.
            dialog.dismiss();

            addProcessGoods(title, plId);
        }).show();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Advances before requesting, and onFail in getXGoods steps it back. For example, a failed
        // page 3 returns to 2, so the next load-more asks for 3 again.
        page++;
        getXGoods(plId);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getXGoods(plId);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ProductLineManagerChildBean.ListDTO item = (ProductLineManagerChildBean.ListDTO) adapter.getItem(position);
        Intent intent;
        // All three buttons pass the row's xg id. btn_look always sends type "2", while the other
        // two forward this page's type.
        switch (view.getId()) {
            case com.elvonia.winhighly.R.id.btn_look:
                // 查看 防伪码
                intent = new Intent(this, ZxAuthCodeActivity.class);
                intent.putExtra("id",item.getXgId());
                intent.putExtra("type","2");
                startActivity(intent);
                break;
            case com.elvonia.winhighly.R.id.btn_chain:
                // 立即上链
                intent = new Intent(this, ImmediatelyChainListActivity.class);
                intent.putExtra("id",item.getXgId());
                intent.putExtra("title",item.getGoodsTitle());
                intent.putExtra("type",type);
                startActivity(intent);

                break;
            case com.elvonia.winhighly.R.id.btn_manager:
                //查看上链记录
                intent = new Intent(this, ChainManagerActivity.class);
                intent.putExtra("id",item.getXgId());
                intent.putExtra("type",type);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    private void addProcessGoods(String title, String id) {
        EasyHttp.post(this).api(new AddProcessGoodsApi()
                .setPl_id(id)
                .setGoods_title(title))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);
                        if (null != mDialog) {
                            mDialog.dismiss();
                        }
                        // autoRefresh goes through onRefresh, so the new goods appear on a freshly
                        // loaded page 1.
                        smartRefreshLayout.autoRefresh();
                    }
                });
    }

    /**
     * Reads the page field when the response arrives: page 1 replaces the list and higher pages
     * append to it. The refresh or load-more indicator is closed on both success and failure.
     */
    private void getXGoods(String plId) {
        EasyHttp.post(this).api(new GetXGoodsApi()
                .setPage(page)
                .setPl_id(plId)
                .setShow(10)).request(new HttpCallback<HttpData<ProductLineManagerChildBean>>(this) {

            @Override
            public void onSucceed(HttpData<ProductLineManagerChildBean> result) {
                super.onSucceed(result);
                CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);

                List<ProductLineManagerChildBean.ListDTO> list = result.getData().getList();
                if (page == 1) {
                    adapter.setNewInstance(list);
                } else {
                    adapter.addData(list);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                // Page 1 is never decremented, so a failed refresh keeps the current list and
                // page.
                if (page > 1) {
                    page--;
                }
            }
        });
    }
}
