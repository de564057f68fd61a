/*
 * Lists the production lines of one project and opens a line's goods page when a row is tapped.
 * The project id, display name, type and auth flag arrive as extras. The id selects which lines
 * are fetched, and type is passed unchanged to ProductLineManagerChildActivity.
 */
package com.elvonia.winhighly.ui.activity.engineering;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.ProductLineListBean;
import com.elvonia.winhighly.http.api.GetProductionLineListApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.adapter.ProductLineManagementAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * description 生产线管理
 */
public class ProductLineManagerActivity extends AppActivity implements OnItemClickListener {
    private RecyclerView recyclerview;
    private ProductLineManagementAdapter adapter;
    private String id;
    private String name;
    private TextView tvBusinessName;
    /**
     * Forwarded to the child page, where "0" clears the right-hand title that leads to adding
     * goods.
     */
    private String type;
    private String auth;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_line_manager;
    }

    @Override
    protected void initView() {
        setTitle(R.string.str_procedure_management);
        id = getString("id");
        name = getString("name");
        type = getString("type");
        auth = getString("auth");

        recyclerview = findViewById(com.elvonia.dami.R.id.recyclerview);
        tvBusinessName = findViewById(R.id.tv_business_name);
    }

    @Override
    protected void initData() {
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProductLineManagementAdapter(R.layout.item_adapter_product_lines, new ArrayList<>());
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setEmptyView(R.layout.include_empty);

        tvBusinessName.setText(name);
        // An auth of "0" hides the business name, and any other value, null included, shows it.
        tvBusinessName.setVisibility("0".equals(auth)?View.GONE:View.VISIBLE);

        getProductionLineList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        ProductLineListBean.ListBean item = (ProductLineListBean.ListBean) adapter.getItem(position);

        Intent intent = new Intent(this, ProductLineManagerChildActivity.class);
        intent.putExtra("id",item.getId());
        intent.putExtra("title",item.getName());
        intent.putExtra("type",type);
        startActivity(intent);
    }

    /**
     * Requested once from initData. No paging or pull-to-refresh is wired here, so a new result
     * needs the page to be reloaded.
     */
    private void getProductionLineList() {
        EasyHttp.post(this).api(new GetProductionLineListApi().setXm_id(id)).request(new HttpCallback<HttpData<ProductLineListBean>>(this) {
            @Override
            public void onSucceed(HttpData<ProductLineListBean> result) {
                super.onSucceed(result);
                ProductLineListBean data = result.getData();
                // A null body or an empty list returns early. The adapter stays empty so the
                // include_empty view remains shown, and nothing is reported to the user.
                if (data == null || data.getList().size() == 0) return;

                List<ProductLineListBean.ListBean> list = data.getList();
                adapter.setNewInstance(list);
            }
        });
    }
}
