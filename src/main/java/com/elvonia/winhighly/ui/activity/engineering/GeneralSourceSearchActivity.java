/*
 * Pages through GetProductionLineAllApi results for the current code. page and code are state
 * shared by search, pull-to-refresh, load-more and the reply handler. search copies the trimmed
 * text into code and restarts at page 1, refresh restarts with the code last searched, and
 * load-more asks for the next page. The reply replaces the list on page 1 and is appended
 * otherwise, and a failed load-more rolls page back.
 */
package com.elvonia.winhighly.ui.activity.engineering;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.SourceListBean;
import com.elvonia.winhighly.http.api.GetProductionLineAllApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.utils.CloseRefreshUtils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 溯源查询: my chained goods, filtered by the typed code. A goods whose steps are all on chain
 * opens SourceAllDetailsActivity, any other GeneralSourceActivity; both read the extras id (xg_id),
 * name, company, xm_id and auth.
 */
public final class GeneralSourceSearchActivity extends AppActivity implements OnRefreshLoadMoreListener, OnItemClickListener {

    private EditText etSearch;
    private TextView tvSearch;
    private SmartRefreshLayout refreshLayout;
    private BaseQuickAdapter<SourceListBean.ListBean, BaseViewHolder> adapter;
    /**
     * One-based; refresh and a new search set it to 1, load-more raises it before the request.
     */
    private int page = 1;
    /**
     * Holds the last searched code, not the live text, so editing the field without searching
     * leaves refresh and load-more on the old filter. The opening load sends an empty code.
     */
    private String code = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_source_search;
    }

    @Override
    protected void initView() {
        setTitle(R.string.scr_source_search_title);
        etSearch = findViewById(R.id.et_search);
        tvSearch = findViewById(R.id.tv_search);
        refreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<SourceListBean.ListBean, BaseViewHolder>(R.layout.item_source_search) {
            @Override
            protected void convert(@NotNull BaseViewHolder holder, SourceListBean.ListBean item) {
                holder.setText(R.id.tv_source_title, item.getGoods_title());
                holder.setText(R.id.tv_source_company, item.getXm_name());
                // Goods without a code yet (steps still being put on chain) show no code line.
                holder.setGone(R.id.tv_source_code, TextUtils.isEmpty(item.getCode()));
                // The text is set even when the line is hidden; only the visibility depends on the
                // code.
                holder.setText(R.id.tv_source_code, getString(R.string.scr_source_code, item.getCode()));
                // Only all_done equal to 1 shows the done label, and any other value shows the
                // undone one.
                holder.setText(R.id.tv_source_state, item.getAll_done() == 1 ? R.string.scr_source_done : R.string.scr_source_undone);
            }
        };
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key runs the same search as the button and consumes the
                // action. Other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        setOnClickListener(tvSearch);
    }

    @Override
    protected void initData() {
        getSourceList();
    }

    @Override
    public void onClick(View view) {
        if (view == tvSearch) {
            search();
        }
    }

    private void search() {
        code = etSearch.getText().toString().trim();
        page = 1;
        getSourceList();
    }

    private void getSourceList() {
        EasyHttp.post(this)
                .api(new GetProductionLineAllApi()
                        .setPage(page)
                        .setCode(code)
                        .setIs_ginseng(1))
                .request(new HttpCallback<HttpData<SourceListBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<SourceListBean> result) {
                        // The refresh and load-more indicators are closed on success and on
                        // failure alike, before the list is touched.
                        CloseRefreshUtils.INSTANCE.close(refreshLayout);
                        List<SourceListBean.ListBean> list = result.getData() == null ? null : result.getData().getList();
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        // page is read when the reply arrives, so it decides between replace and
                        // append for the request just made. After two load-mores page is 3 and the
                        // reply is appended.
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
                        // Rolls back a failed load-more. If page 3 fails, page returns to 2 and
                        // the next load-more asks for 3 again, while page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        SourceListBean.ListBean bean = (SourceListBean.ListBean) adapter.getItem(position);
        Intent intent = new Intent(this, bean.getAll_done() == 1 ? SourceAllDetailsActivity.class : GeneralSourceActivity.class);
        // The numeric ids are turned into Strings, so the detail screens have to read id and xm_id
        // as String extras.
        intent.putExtra("id", String.valueOf(bean.getXg_id()));
        intent.putExtra("name", bean.getGoods_title());
        intent.putExtra("company", bean.getXm_name());
        intent.putExtra("xm_id", String.valueOf(bean.getXm_id()));
        intent.putExtra("auth", bean.getAuth());
        startActivity(intent);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // code is kept, so a pull-to-refresh reloads the current search from page 1 and replaces
        // the list.
        page = 1;
        getSourceList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised before the request, so the reply handler sees the page being loaded and appends
        // it.
        page++;
        getSourceList();
    }
}
