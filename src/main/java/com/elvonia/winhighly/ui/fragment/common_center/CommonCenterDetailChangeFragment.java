/*
 * Lists asset change records for one day, optionally narrowed to a single asset, with paging.
 * initView binds the views and click handlers and sets the start and end bounds to the whole of
 * today. initData creates the adapter and fires two requests: assetList fills assList with the
 * asset filter choices, and assetRecordList loads records using the page, asset_id, start and end
 * fields. Both the date picker and the asset picker update those fields, reset page to 0 and call
 * autoRefresh, which reaches onRefresh and reloads the records. Load-more raises page, and a
 * failed record request lowers it again.
 */
package com.elvonia.winhighly.ui.fragment.common_center;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.elvonia.dami.R;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.bean.AssetRecordBean;
import com.elvonia.winhighly.bean.AssetsInfo;
import com.elvonia.winhighly.http.api.GetAssetListApi;
import com.elvonia.winhighly.http.api.GetAssetRecordListApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.activity.common_center.CommonCenterActivity;
import com.elvonia.winhighly.ui.adapter.CommonCenterDetailChangeAdapter;
import com.elvonia.winhighly.ui.dialog.CalendarUtils;
import com.elvonia.winhighly.ui.dialog.DatePickerDialog;
import com.elvonia.winhighly.utils.DateUtils;
import com.elvonia.winhighly.utils.ViewHelper;
import com.elvonia.winhighly.widget.StatusLayout;

import java.util.ArrayList;
import java.util.List;

public final class CommonCenterDetailChangeFragment extends TitleBarFragment<CommonCenterActivity> implements
        OnRefreshLoadMoreListener {

    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private RecyclerView recyclerview;
    private TextView tvSelectTime;
    private TextView tvFilter;
    private CommonCenterDetailChangeAdapter adapter;


    public static CommonCenterDetailChangeFragment newInstance() {
        return new CommonCenterDetailChangeFragment();
    }

    @Override
    protected int getLayoutId() {
        return com.elvonia.winhighly.R.layout.common_center_detail_change_fragment;
    }

    @Override
    protected void initView() {
        Log.d("devtag", "initView: CommonCenterDetailChangeFragment");
        refreshLayout = findViewById(R.id.refreshLayout);
        statusLayout = findViewById(com.elvonia.winhighly.R.id.statusLayout);
        recyclerview = findViewById(R.id.recyclerview);
        tvSelectTime = findViewById(R.id.tv_select_time);
        tvFilter = findViewById(com.elvonia.winhighly.R.id.tv_filter);
        setOnClickListener(tvSelectTime);
        setOnClickListener(tvFilter);
        ViewHelper.initRecyclerview(recyclerview);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        // The shown date plus fixed times gives bounds that cover the entire day.
        start = DateUtils.NowDate() + " 00:00:00";
        end = DateUtils.NowDate() + " 23:59:59";
        tvSelectTime.setText(DateUtils.NowDate());
    }

    @Override
    protected void initData() {
        adapter = new CommonCenterDetailChangeAdapter(com.elvonia.winhighly.R.layout.common_center_detail_change_adapter, new ArrayList<AssetRecordBean.ListBean>());
        recyclerview.setAdapter(adapter);
        showDialog();
        assetList();
        // asset_id has not been assigned yet, so the first record request passes null for it.
        assetRecordList();
    }

    public void assetList() {

        EasyHttp.post(this)
                .api(new GetAssetListApi().setType("5").setText(""))
                .request(new HttpCallback<HttpData<AssetsInfo>>(this) {
                    @Override
                    public void onSucceed(HttpData<AssetsInfo> data) {
                        super.onSucceed(data);
                        AssetsInfo assetsInfo = data.getData();
                        // The response list replaces assList. An extra entry with an empty
                        // asset_id is then put at index 0, so picker position 0 sends an empty
                        // asset_id.
                        assList = assetsInfo.getList();
                        AssetsInfo.ListBean listBean = new AssetsInfo.ListBean();
                        listBean.setAsset_id("");
                        listBean.setAsset_name("全部");
                        assList.add(0, listBean);

                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                        toast(e.getMessage());
                    }
                });


    }

    /**
     * These fields form the query state. assetRecordList reads them on every call, so any change
     * made before autoRefresh is sent with the next request.
     */
    private int page = 0;
    private String asset_id;
    private String start, end;

    public void assetRecordList() {

        EasyHttp.post(this)
                .api(new GetAssetRecordListApi().setPage(page).setAssetId(asset_id).setStart(start).setEnd(end).setType(""))
                .request(new HttpCallback<HttpData<List<AssetRecordBean.ListBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<AssetRecordBean.ListBean>> data) {
                        super.onSucceed(data);
                        hideDialog();
                        List<AssetRecordBean.ListBean> list = data.getData();
                        // Here page is the field, read when the response arrives. Whatever value
                        // it has at that moment decides between replacing and appending.
                        if (page == 0) {
                            adapter.setNewInstance(list);
                        } else {
                            adapter.addData(list);
                        }
                        adapter.setEmptyView(com.elvonia.winhighly.R.layout.item_empty_layout_top);

                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                        toast(e.getMessage());
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Undoes the increment from onLoadMore. For example, load-more moves page
                        // from 1 to 2; if that request fails, page returns to 1.
                        if (page > 0) page--;
                    }
                });
    }


    @Override
    public boolean isStatusBarEnabled() {
        return !super.isStatusBarEnabled();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_select_time) {
            // The date picker opens on the date currently shown in tvSelectTime.
            CalendarUtils.shouDateDialog(getActivity(), DateUtils.getDateForString(tvSelectTime.getText().toString()), new DatePickerDialog.OnDateSelectedListener() {
                @Override
                public void onDateSelected(int[] date) {
                    int year = date[0];
                    int month = date[1];
                    int day = date[2];
                    // Single-digit parts are zero-padded. For example, month 3 and day 12 become
                    // "03" and "12".
                    String s = String.format("%d-%s-%s", year, month > 9 ? month : "0" + month, day > 9 ? day : "0" + day);
                    start = s + " 00:00:00";
                    end = s + " 23:59:59";
                    page = 0;
                    // autoRefresh ends in onRefresh, which resets page and calls assetRecordList
                    // with the new start and end.
                    refreshLayout.autoRefresh();
                    tvSelectTime.setText(s);
                }

                @Override
                public void onCancel() {
                }
            });
        } else if (id == com.elvonia.winhighly.R.id.tv_filter) {
            customOptionPicker();
        }
    }

    /**
     * Holds the asset filter options. It stays empty until assetList succeeds, so a picker opened
     * before then offers no choices.
     */
    private List<AssetsInfo.ListBean> assList = new ArrayList();

    private void customOptionPicker() {//条件选择器初始化，自定义布局
        // The picker is built only on first open. Its options are refreshed from assList on every open.
        if (pvCustomOptions == null) {
            // options1 is the position in the list passed to setPicker. That list is assList, so
            // indexing assList gives the chosen asset.
            pvCustomOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    AssetsInfo.ListBean listBean = assList.get(options1);
                    asset_id = listBean.getAsset_id();
                    page = 0;
                    refreshLayout.autoRefresh();
                }
            }).setLayoutRes(com.elvonia.winhighly.R.layout.pickerview_custom_option_barters, new CustomListener() {
                @Override
                public void customLayout(View v) {
                    final TextView tv_finish = (TextView)
                            v.findViewById(com.elvonia.winhighly.R.id.tv_finish);
                    final TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);

                    tv_finish.setOnClickListener(v1 -> {
                        // returnData fires onOptionsSelect with the current wheel position, and
                        // only then is the picker closed.
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    });

                    tv_cancel.setOnClickListener(v12 -> pvCustomOptions.dismiss());

                }
            }).isDialog(false).setOutSideCancelable(false).setContentTextSize(22)
                    .build();

        }
        // Passing the options again on every open means a list that arrives after the first open
        // still reaches the picker.
        pvCustomOptions.setPicker(assList);//添加数据源


        pvCustomOptions.show();
    }

    /**
     * Built once, on the first tap of the filter, and reused for every later open.
     */
    private OptionsPickerView<AssetsInfo.ListBean> pvCustomOptions;

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page is raised before the request. onFail lowers it again if the request does not
        // succeed.
        page++;
        assetRecordList();
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The reset is needed for a pull-down gesture. When a picker calls autoRefresh, it has
        // already set page to 0, and this line sets it again.
        page = 0;
        assetRecordList();
    }

}
