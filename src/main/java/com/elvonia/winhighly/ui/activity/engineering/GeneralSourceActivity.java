/*
 * Shows the rows that ChainNowApi returns for the id passed in the intent, and supports
 * pull-to-refresh and load-more. Refresh and load-more both call chainNow, and each success
 * replaces the whole adapter list. Several intent extras are held in fields for later use. The
 * company and shop names label the header after each response. auth decides whether the company
 * header opens CompanyAuthDetailsActivity. The remaining extras are forwarded to
 * GeneralSourceDetailsActivity when a chained row is tapped. initData starts an automatic refresh,
 * so the first request goes through onRefresh, and every success or failure closes the refresh
 * indicator.
 */
package com.elvonia.winhighly.ui.activity.engineering;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.action.StatusAction;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.ImmediatelyChainListBean;
import com.elvonia.winhighly.http.api.ChainNowApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.utils.CloseRefreshUtils;
import com.elvonia.winhighly.utils.TextViewUtils;
import com.elvonia.winhighly.widget.StatusLayout;

import java.util.List;

/**
 * Acts as its own refresh and load-more listener, and supplies the StatusLayout that StatusAction
 * uses for showEmpty.
 */
public final class GeneralSourceActivity extends AppActivity implements StatusAction, OnRefreshLoadMoreListener {

    private StatusLayout statusLayout;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Reset to 0 by onRefresh and raised by one on each load-more.
     */
    private int page = 0;
    private String xg_id = "";
    private TextView tvSourceTitle;
    private TextView tvProcedureTitle;
    private String shopTitle = "";
    private String companyTitle = "";
    /**
     * 1 makes the company header clickable in onClick and draws it with the auth icon; 0, the
     * default when the extra is absent, shows plain text.
     */
    private int auth = 0;
    private String xm_id = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_general_source;
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.str_general_source));
        // Any of these string extras is null if the caller leaves it out; companyTitle is always
        // checked with TextUtils.isEmpty before it decides anything.
        xg_id = getIntent().getStringExtra("id");
        shopTitle = getIntent().getStringExtra("name");
        companyTitle = getIntent().getStringExtra("company");
        xm_id = getIntent().getStringExtra("xm_id");
        auth = getIntent().getIntExtra("auth", 0);
        // These ids belong to the R class of the com.elvonia.dami package, so the views are
        // declared in that package's resources.
        mSmartRefreshLayout = findViewById(com.elvonia.dami.R.id.mSmartRefreshLayout);
        mRecyclerView = findViewById(com.elvonia.dami.R.id.mRecyclerView);
        statusLayout = findViewById(R.id.statusLayout);
        tvSourceTitle = findViewById(R.id.tv_source_title);
        tvProcedureTitle = findViewById(R.id.tv_procedure_title);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        (adapter = new BaseQuickAdapter<ImmediatelyChainListBean.ImmediatelyChainList, BaseViewHolder>(R.layout.item_adapter_source_product) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, ImmediatelyChainListBean.ImmediatelyChainList dataDTO) {
                TextView tvState = baseViewHolder.getView(R.id.tv_state);
                ImageView mIvRight = baseViewHolder.getView(R.id.iv_right);
                baseViewHolder.setText(com.elvonia.dami.R.id.tv_title, dataDTO.getName());
                LinearLayout linearLayout = baseViewHolder.getView(R.id.ll_state);
                // Only rows whose is_chain equals the string "1" get the arrow, blue outline and
                // chained label; any other value, null included, gets the grey unfinished style.
                // Both branches set every styled view because row holders are recycled and would
                // otherwise keep an earlier row's look.
                if ("1".equals(dataDTO.getIs_chain())) {
                    mIvRight.setVisibility(View.VISIBLE);
                    linearLayout.setBackgroundResource(R.drawable.shape_out_blue_corner_15);
                    tvState.setText("已上链");
                    tvState.setTextColor(getResources().getColor(R.color.co_blue_FF1560AD));
                } else {
                    mIvRight.setVisibility(View.GONE);
                    tvState.setText("未完成");
                    linearLayout.setBackgroundResource(R.drawable.shape_solid_gray_corner_15);
                    tvState.setTextColor(getResources().getColor(R.color.color_999999));
                }

            }
        }).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                ImmediatelyChainListBean.ImmediatelyChainList item = (ImmediatelyChainListBean.ImmediatelyChainList) adapter.getItem(position);
                // Taps on unchained rows do nothing, which matches their hidden arrow.
                if ("1".equals(item.getIs_chain())) {
                    Intent intent = new Intent(GeneralSourceActivity.this, GeneralSourceDetailsActivity.class);
                    // xp_id is joined to an empty string so the extra is always a String, which
                    // the details screen reads with getStringExtra.
                    intent.putExtra("pr_id", item.getXp_id() + "");
                    // Turns a null company name into an empty string before it is forwarded.
                    if (TextUtils.isEmpty(companyTitle)) {
                        companyTitle = "";
                    }
                    intent.putExtra("companyTitle", companyTitle);
                    intent.putExtra("auth", auth);
                    intent.putExtra("shop", shopTitle);
                    intent.putExtra("xm_id", xm_id);
                    // One-based, so the first row arrives as 1 and becomes the first procedure
                    // number on the details screen.
                    intent.putExtra("position", position + 1);
                    ActivityUtils.startActivity(intent);
                }
            }

        });
        mRecyclerView.setAdapter(adapter);
        setOnClickListener(tvSourceTitle);

    }
    /**
     * Created in initView and used by chainNow's callback, so initView must run before the first
     * refresh completes.
     */
    private BaseQuickAdapter<ImmediatelyChainListBean.ImmediatelyChainList, BaseViewHolder> adapter;

    @Override
    protected void initData() {
        // Goes through the refresh layout rather than calling chainNow directly, so the indicator
        // shows during the first load and onRefresh resets page.
        mSmartRefreshLayout.autoRefresh();
    }

    @Override
    public void onClick(@NonNull View view) {
        if (view == tvSourceTitle) {
            // Only auth 1 opens the certification details; any other value makes the click a
            // no-op.
            if (auth == 1) {
                ActivityUtils.startActivity(new Intent(this, CompanyAuthDetailsActivity.class).putExtra("xm_id", xm_id));
            }
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page = page + 1;
        chainNow();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 0;
        chainNow();
    }

    private void chainNow() {
        // Both callbacks close the refresh layout, so neither a refresh nor a load-more leaves the
        // indicator spinning.
        EasyHttp.post(this).api(new ChainNowApi().setXg_id(xg_id)).request(new HttpCallback<HttpData<ImmediatelyChainListBean>>(this) {

            @Override
            public void onSucceed(HttpData<ImmediatelyChainListBean> result) {
                super.onSucceed(result);
                CloseRefreshUtils.INSTANCE.close(mSmartRefreshLayout);
                ImmediatelyChainListBean data = result.getData();
                // The header is rebuilt on every success from the intent values, not from the
                // response; a null or empty company name hides it.
                if (!TextUtils.isEmpty(companyTitle)) {
                    tvSourceTitle.setVisibility(View.VISIBLE);
                    if (auth == 0) {
                        tvSourceTitle.setText(companyTitle);
                    } else {
                        // With auth set, two spaces and a fixed suffix are appended, and
                        // TextViewUtils places the auth icon to the right of that text.
                        String str = companyTitle + "  " + "替换";
                        TextViewUtils.textViewDrawableRight(GeneralSourceActivity.this, tvSourceTitle, str, R.mipmap.icon_v_auth_source);


                    }
                } else {
                    tvSourceTitle.setVisibility(View.GONE);
                }
                tvProcedureTitle.setText(shopTitle);
                // setNewInstance replaces the list, so a load-more shows the latest response
                // instead of appending to it; an empty result switches to the empty state.
                List<ImmediatelyChainListBean.ImmediatelyChainList> list = data.getList();
                adapter.setNewInstance(list);
                if (adapter.getItemCount() == 0) {
                    showEmpty();
                } else {
                    statusLayout.hide();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                CloseRefreshUtils.INSTANCE.close(mSmartRefreshLayout);
            }
        });
    }
}
