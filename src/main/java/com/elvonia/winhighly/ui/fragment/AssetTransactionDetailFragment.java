/*
 * Shows one wallet asset's chain transactions as a paged list with pull-to-refresh and load-more.
 * newInstance puts the asset and tr_type into the arguments, initView reads them back and wires
 * the refresh layout, and initData builds the adapter and starts the first load through onRefresh.
 * chainTransactionList posts the current page: page 0 replaces the list, later pages are appended,
 * and page advances after each reply that carries data. Tapping a row opens
 * TransactionDetailActivity with the transaction id and the asset name as the coin unit.
 */
package com.elvonia.winhighly.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.elvonia.dami.R;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.bean.AllWalletIndexBean;
import com.elvonia.winhighly.bean.TransactionListData;
import com.elvonia.winhighly.http.api.GetChainTransactionListApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.activity.common_center.AssetTransactionDetailActivity;
import com.elvonia.winhighly.ui.activity.common_center.TransactionDetailActivity;
import com.elvonia.winhighly.ui.adapter.AssetTransactionDetailAdapter;
import com.elvonia.winhighly.utils.ViewHelper;
import com.elvonia.winhighly.widget.StatusLayout;

import java.util.ArrayList;

/**
 * 钱包
 */
public final class AssetTransactionDetailFragment extends TitleBarFragment<AssetTransactionDetailActivity>
        implements OnRefreshLoadMoreListener {


    private RecyclerView recyclerview;
    private AssetTransactionDetailAdapter adapter;
    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;

    private AllWalletIndexBean item;
    /**
     * Index of the next page to request. A refresh resets it to 0, and only a reply with data
     * advances it: a refresh requests 0 and leaves it at 1, then a load-more requests 1 and leaves
     * it at 2.
     */
    int page = 0;
    /**
     * tr_type from the arguments; it is sent to the server as a decimal string.
     */
    private int type = 0;

    /**
     * item must be non-null: refresh, load-more and row clicks all read it. item and tr_type also
     * travel in the arguments, so a fragment the system makes again has them, and are read in initView.
     */
    public static AssetTransactionDetailFragment newInstance(AllWalletIndexBean item, int tr_type) {
        AssetTransactionDetailFragment assetTransactionDetailFragment = new AssetTransactionDetailFragment();
        assetTransactionDetailFragment.item = item;
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        bundle.putInt("type", tr_type);
        assetTransactionDetailFragment.setArguments(bundle);
        return assetTransactionDetailFragment;
    }

    @Override
    protected int getLayoutId() {
        return com.elvonia.winhighly.R.layout.asset_transaction_detail_fragment;
    }

    @Override
    protected void initView() {
        Log.d("devuser", "initView: ");
        // getArguments is dereferenced directly, so the fragment has to be made through
        // newInstance.
        type = getArguments().getInt("type");
        item = (AllWalletIndexBean) getArguments().getSerializable("item");
        refreshLayout = findViewById(R.id.refreshLayout);
        statusLayout = findViewById(com.elvonia.winhighly.R.id.statusLayout);
        recyclerview = findViewById(R.id.recyclerview);
        ViewHelper.initRecyclerview(recyclerview);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        // The adapter starts with an empty list and the first reply fills it.
        adapter = new AssetTransactionDetailAdapter(com.elvonia.winhighly.R.layout.asset_transaction_detail_adapter, new ArrayList<TransactionListData.TransactionItem>());
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This local item is the tapped row; the asset is reached through
                // AssetTransactionDetailFragment.this.item.
                TransactionListData.TransactionItem item = (TransactionListData.TransactionItem) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), TransactionDetailActivity.class);
                intent.putExtra("transaction_id", item.transaction_id);
                intent.putExtra("coin_unit", AssetTransactionDetailFragment.this.item.getAsset_name());
                ActivityUtils.startActivity(intent);
            }
        });
        adapter.setEmptyView(com.elvonia.winhighly.R.layout.item_empty_layout_top);
        // The first load goes through onRefresh, so page is reset to 0 and the reply replaces the
        // list.
        onRefresh(refreshLayout);
    }

    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more requests the current page without resetting it.
        chainTransactionList(item.getAsset_id(), type + "");
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 0;
        chainTransactionList(item.getAsset_id(), type + "");
    }


    /*
     * 获取充值提币记录  接口
     * @param asset_id 资产id
     * @param tr_type 提币类型
     * */
    public void chainTransactionList(final String asset_id, final String tr_type) {
        EasyHttp.post(this)
                .api(new GetChainTransactionListApi()
                        .setPage(page)
                        .setAssetId(asset_id)
                        .setTrType(tr_type)
                )
        .request(new HttpCallback<HttpData<TransactionListData>>(this) {
            @Override
            public void onSucceed(HttpData<TransactionListData> data) {
                super.onSucceed(data);
                hideDialog();
                // One callback serves both refresh and load-more, so both indicators are finished
                // whichever one started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                TransactionListData datas = data.getData();
                
                // A reply with null data leaves both the list and page unchanged.
                if (datas != null) {
                    if (page == 0) {
                        // Replacing the data on page 0 drops old rows, and the empty view is set
                        // again for an empty result.
                        adapter.setNewInstance(datas.list);
                        adapter.setEmptyView(com.elvonia.winhighly.R.layout.item_empty_layout_top);
                    } else {
                        adapter.addData(datas.list);
                    }
                    page++;
                }
            }

            @Override
            public void onFail(Exception e) {
                // page is not advanced on failure, so the next load-more asks for the same page
                // again.
                super.onFail(e);
                hideDialog();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                toast(e.getMessage());
            }
        });
    }

}
