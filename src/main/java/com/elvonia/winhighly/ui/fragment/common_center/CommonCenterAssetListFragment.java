/*
 * Shows a paged list of wallet assets below a header row and opens a detail screen when an asset
 * is tapped. initView binds the views and registers the fragment as the refresh and load-more
 * listener. initData builds the adapter, wires the item click, shows the loading dialog and
 * requests page 0. Pull-to-refresh resets the page counter to 0 and load-more raises it, and both
 * call getAllWalletIndex. Its callback replaces the list for page 0 and appends for later pages;
 * on failure it steps the counter back so the next load-more asks for the same page again.
 */
package com.elvonia.winhighly.ui.fragment.common_center;

import android.content.Intent;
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
import com.elvonia.winhighly.action.StatusAction;
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.bean.AllWalletIndexBean;
import com.elvonia.winhighly.http.api.GetAllWalletIndexApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.activity.common_center.AssetDetailActivity;
import com.elvonia.winhighly.ui.activity.common_center.CommonCenterActivity;
import com.elvonia.winhighly.ui.adapter.CommonCenterAssetListAdapter;
import com.elvonia.winhighly.utils.ViewHelper;
import com.elvonia.winhighly.widget.StatusLayout;

import java.util.ArrayList;
import java.util.List;

public final class CommonCenterAssetListFragment extends TitleBarFragment<CommonCenterActivity> implements OnRefreshLoadMoreListener, StatusAction {

    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private RecyclerView recyclerview;
    private CommonCenterAssetListAdapter adapter;

    public static CommonCenterAssetListFragment newInstance() {
        return new CommonCenterAssetListFragment();
    }

    @Override
    protected int getLayoutId() {
        return com.elvonia.winhighly.R.layout.common_center_asset_list_fragment;
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        statusLayout = findViewById(com.elvonia.winhighly.R.id.statusLayout);
        recyclerview = findViewById(R.id.recyclerview);
        ViewHelper.initRecyclerview(recyclerview);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        adapter = new CommonCenterAssetListAdapter(com.elvonia.winhighly.R.layout.common_center_asset_list_adapter, new ArrayList<AllWalletIndexBean>());
        View headerView = ViewHelper.getHeaderView(getActivity(), com.elvonia.winhighly.R.layout.common_center_asset_list_header);
        adapter.setHeaderView(headerView);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                AllWalletIndexBean item = (AllWalletIndexBean) adapter.getItem(position);
                // Items whose is_withdraw flag is "0" ignore the tap and open nothing.
                if (item.getIs_withdraw().equals("0")) return;
                Intent intent = new Intent(getActivity(), AssetDetailActivity.class);
                // The whole bean travels in the intent under "coin_item", so putExtra only accepts
                // it as a Serializable or Parcelable object.
                intent.putExtra("coin_item", item);
                ActivityUtils.startActivity(intent);
            }
        });
        showDialog();
        getAllWalletIndex(0);
    }


    /**
     * Holds the last requested page. The parameter of getAllWalletIndex has the same name, so
     * inside that method and its callback `page` means the parameter.
     */
    int page = 0;

    public void getAllWalletIndex(int page) {
        EasyHttp.post(this)
                .api(new GetAllWalletIndexApi().setPage(page))
                .request(new HttpCallback<HttpData<AllWalletIndexBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<AllWalletIndexBean> data) {
                        super.onSucceed(data);
                        hideDialog();
                        // Both indicators are finished whichever gesture started the request, so
                        // neither stays spinning.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        List<AllWalletIndexBean> list = data.getData().getList();
                        // This reads the method parameter, so the replace-or-append choice matches
                        // the request that produced this response even if the field has changed
                        // since.
                        if (page == 0) {
                            adapter.setNewInstance(list);
                        } else {
                            adapter.addData(list);
                        }
                        // The empty view is only attached once a response has arrived, so it
                        // cannot show during the first load.
                        adapter.setEmptyView(com.elvonia.winhighly.R.layout.item_empty_layout_top);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // This undoes the increment made in onLoadMore. For example, load-more
                        // raises the field from 2 to 3; if page 3 fails, the field goes back to 2
                        // and the next load-more requests 3 again.
                        if (page != 0) {
                            CommonCenterAssetListFragment.this.page = page - 1;
                        }
                        toast(e.getMessage());
                    }
                });

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Pre-increment raises the field before the call, so the first load-more after the initial
        // load asks for page 1.
        getAllWalletIndex(++page);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 0;
        getAllWalletIndex(page);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns the opposite of the TitleBarFragment setting.
        return !super.isStatusBarEnabled();
    }

}
