/*
 * Lists the user's saved withdrawal addresses, with pull-to-refresh and load-more paging driven by
 * the shared page counter. Tapping a row returns its address to the caller under result code 1020
 * and closes. The delete icon on a row posts a removal request and then reloads from the first
 * page. The bottom button opens AssetAddAddressActivity, and a 1030 result from it triggers the
 * same reload.
 */
package com.elvonia.winhighly.ui.activity.common_center;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.elvonia.dami.R;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.AddressListData;
import com.elvonia.winhighly.http.api.GetNewUserAddressApi;
import com.elvonia.winhighly.http.api.GetUserAddressListApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.adapter.AssetTurnOutAddressAdapter;
import com.elvonia.winhighly.utils.ViewHelper;

import java.util.ArrayList;

/**
 * 资产转出的地址列表页面。
 */

public final class AssetTurnOutAddressActivity extends AppActivity implements OnRefreshLoadMoreListener {


    private RecyclerView recyclerview;
    private SmartRefreshLayout refreshLayout;
    private AssetTurnOutAddressAdapter adapter;
    private TextView tvConfirm;
    /**
     * Next page to request. It is reset to 0 by onRefresh and incremented after each successful
     * load. Example: a refresh asks for page 0, replaces the list and sets page to 1; load-more
     * then asks for page 1, appends, and sets it to 2. A failed load leaves page unchanged, so
     * retrying asks for the same page.
     */
    int page = 0;

    @Override
    protected int getLayoutId() {
        return com.elvonia.winhighly.R.layout.asset_turn_out_address_activity;
    }

    @Override
    protected void initView() {
        // Unqualified R here is the imported com.elvonia.dami.R; ids and layouts from the app
        // module are written with the full com.elvonia.winhighly.R prefix.
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerview = findViewById(R.id.recyclerview);
        tvConfirm = findViewById(com.elvonia.winhighly.R.id.tv_confirm);

        setOnClickListener(tvConfirm);
        ViewHelper.initRecyclerview(recyclerview);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        adapter = new AssetTurnOutAddressAdapter(com.elvonia.winhighly.R.layout.asset_turn_out_address_adapter, new ArrayList<>());
        recyclerview.setAdapter(adapter);
        // Registering the delete icon routes its taps to the child-click listener below rather
        // than to the row click.
        adapter.addChildClickViewIds(com.elvonia.winhighly.R.id.img_del);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AddressListData.AddressItem item = (AddressListData.AddressItem) adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("wallet_address", item.address);
                // 1020 is the code AssetTurnOutActivity's launcher reads to put "wallet_address"
                // into its address field.
                setResult(1020, intent);
                finish();
            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                AddressListData.AddressItem item = (AddressListData.AddressItem) adapter.getItem(position);
                if (view.getId() == com.elvonia.winhighly.R.id.img_del) {
                    // The loading dialog is closed by hideDialog in either delete callback.
                    showDialog();
                    deleteNewUserAddress(item.address, item.name, item.address_id);
                }
            }
        });
        // The first load reuses onRefresh, so it starts from page 0 and replaces the list.
        onRefresh(refreshLayout);
    }

    private ActivityResultLauncher<Intent> mIntentActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result != null) {
                // AssetAddAddressActivity signals a change with 1030; any other result leaves the
                // list as it is.
                if (1030 == result.getResultCode()) {
                    // 在这里更新一下数据
                    onRefresh(refreshLayout);
                }
            }
        }
    });

    @Override
    public void onClick(View view) {
        if (view == tvConfirm) {
            Intent intent = new Intent(getActivity(), AssetAddAddressActivity.class);
            mIntentActivityResultLauncher.launch(intent);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getUserAddressList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 0;
        getUserAddressList();
    }

    // 获取地址列表
    public void getUserAddressList() {
        EasyHttp.post(this)
                .api(new GetUserAddressListApi().setPage(page))
                .request(new HttpCallback<HttpData<AddressListData>>(this) {
                    @Override
                    public void onSucceed(HttpData<AddressListData> data) {
                        super.onSucceed(data);
                        hideDialog();
                        // Both indicators are stopped whichever gesture started the request, so
                        // one callback serves refresh, load-more and the reload after a delete.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        AddressListData addressData = data.getData();
                        if (page == 0) {
                            // A first page replaces the whole list, and the empty-state layout is
                            // attached so an empty result shows it; later pages are appended.
                            adapter.setNewInstance(addressData.list);
                            adapter.setEmptyView(com.elvonia.winhighly.R.layout.item_empty_layout_top);
                        } else {
                            adapter.addData(addressData.list);
                        }
                        page++;
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        toast(e.getMessage());
                    }
                });
    }

    // 删除提币地址接口
    public void deleteNewUserAddress(String address, String name, String address_id) {

        // Removal is sent through this API with type "2" plus the row's address, name and id. On
        // success the list reloads from page 0.
        EasyHttp.post(this)
                .api(new GetNewUserAddressApi().setAddress(address)
                        .setName(name).setAddressId(address_id).setType("2"))

                .request(new HttpCallback<HttpData<AddressListData>>(this) {
                    @Override
                    public void onSucceed(HttpData<AddressListData> result) {
                        super.onSucceed(result);
                        hideDialog();
                        toast("删除成功");
                        onRefresh(refreshLayout);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                        toast(e.getMessage());
                    }
                });
    }
}
