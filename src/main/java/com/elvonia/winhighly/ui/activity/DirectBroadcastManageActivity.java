/*
 * Shows the user's live broadcasts in a two-column, pull-to-refresh grid that getLiveList fills
 * ten items at a time from LiveListApi. The page field is shared by refresh, load more, deletion
 * and the create-screen result. Refresh, a successful delete and result code 110 from
 * CreateDirectBroadcastActivity each reset it to 1 and reload. Page 1 replaces the adapter data
 * and later pages append to it. Tapping a card copies its live URL and tries to open another app
 * by package name, and tapping its delete view asks for confirmation before posting DeleteLiveApi.
 */
package com.elvonia.winhighly.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.elvonia.base.BaseDialog;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.lifecycle.ApplicationLifecycle;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.http.listener.OnHttpListener;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.LiveListBean;
import com.elvonia.winhighly.http.api.DeleteLiveApi;
import com.elvonia.winhighly.http.api.LiveListApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.other.DensityUtil;
import com.elvonia.winhighly.ui.dialog.DaMiMessageDialog;
import com.elvonia.winhighly.utils.AppJumpUtil;
import com.elvonia.winhighly.utils.CloseRefreshUtils;

import java.util.List;

/**
 * @des 直播管理
 */
public class DirectBroadcastManageActivity extends AppActivity implements OnRefreshLoadMoreListener, OnItemClickListener, OnItemChildClickListener {

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerViewLive;
    private BaseQuickAdapter<LiveListBean.ListDTO, BaseViewHolder> adapter;
    /**
     * 1-based page sent to LiveListApi. The success callback reads this field when the response
     * arrives, not a copy taken at request time, to choose between replacing and appending the
     * list.
     */
    private int page = 1;

    /**
     * Registered as a field initialiser so it exists before the activity starts, as the Activity
     * Result API requires. Only result code 110 reloads from page 1; other codes and a cancel
     * leave the list unchanged.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result != null && result.getResultCode() == 110) {
                page = 1;
                getLiveList();
            }
        }
    });

    @Override
    public void onRightClick(View view) {
        // Launched through launcher rather than startActivity so the create screen's result code
        // reaches the callback above.
        launcher.launch(new Intent(this, CreateDirectBroadcastActivity.class));
    }


    @Override
    protected void initView() {
        // This id comes from the com.elvonia.dami module's R class, not this app's R.
        smartRefreshLayout = findViewById(com.elvonia.dami.R.id.mSmartRefreshLayout);
        recyclerViewLive = findViewById(R.id.recyclerViewLive);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        // Two columns; the item decoration below relies on this count to tell left cards from
        // right cards by position parity.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerViewLive.setLayoutManager(gridLayoutManager);
        recyclerViewLive.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                // Each card gets a 9 dp top gap, and odd positions (the right column) also get 9
                // dp on the left. For example, position 3 gets (9dp, 9dp, 0, 0) in pixels and
                // position 2 gets (0, 9dp, 0, 0).
                int dp2px = DensityUtil.dp2px(9);
                if (childAdapterPosition % 2 == 0) {
                    outRect.set(0, dp2px, 0, 0);
                } else {
                    outRect.set(dp2px, dp2px, 0, 0);
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_manage;
    }

    @Override
    protected void initData() {
        // Binds one entry by live_status: 0 is a preview showing the start time with a clock icon,
        // 1 is live with an icon on the state label and the time row hidden, and 2 is a replay
        // shown in the time row with the state label hidden.
        adapter = new BaseQuickAdapter<LiveListBean.ListDTO, BaseViewHolder>(R.layout.adapter_item_live_list) {
            @Override
            protected void convert(BaseViewHolder holder, LiveListBean.ListDTO entity) {
                // setGone with false makes the delete view visible on every card in this list.
                holder.setGone(R.id.tvDelete, false);
                GlideApp.with(getActivity()).load(entity.getCover_pic()).into((ImageView) holder.getView(R.id.ivLive));
                holder.setText(R.id.tvLiveTitle, entity.getLive_title());
                switch (entity.getLive_status()) {
                    case 0:
                        // 预告
                        holder.setVisible(R.id.ll_live_time, true);
                        holder.setVisible(R.id.tvLiveState, true);
                        ((TextView) holder.getView(R.id.tvLiveState)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        holder.setText(R.id.tvLiveState, "预告");
                        holder.setText(R.id.tv_live_start_time, entity.getLive_start());
                        ((TextView) holder.getView(R.id.tv_live_start_time)).setCompoundDrawablesWithIntrinsicBounds(holder.itemView.getContext().getResources().getDrawable(R.mipmap.img_live_clock), null, null, null);
                        break;
                    case 1:
                        // 直播中
                        holder.setGone(R.id.ll_live_time, true);
                        holder.setVisible(R.id.tvLiveState, true);
                        holder.setText(R.id.tvLiveState, "直播中");
                        ((TextView) holder.getView(R.id.tvLiveState)).setCompoundDrawablesWithIntrinsicBounds(holder.itemView.getContext().getResources().getDrawable(R.mipmap.img_living), null, null, null);
                        break;
                    case 2:
                        // 回放
                        holder.setVisible(R.id.ll_live_time, true);
                        holder.setGone(R.id.tvLiveState, true);
                        holder.setText(R.id.tv_live_start_time, "回放");
                        ((TextView) holder.getView(R.id.tv_live_start_time)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        break;
                }
            }
        };
        recyclerViewLive.setAdapter(adapter);
        // Registering tvDelete routes taps on it to onItemChildClick instead of onItemClick.
        adapter.addChildClickViewIds(R.id.tvDelete);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        // Shown by the adapter while its data list is empty, including after page 1 returns no
        // items.
        adapter.setEmptyView(R.layout.item_empty_green_style_layout);
        // Triggers onRefresh, which loads page 1. It runs after the adapter is created and
        // attached because the response handler writes into adapter.
        smartRefreshLayout.autoRefresh();

    }


    @Override
    public void onClick(View v) {
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Captured for the confirm callback; its live_id is sent through DeleteLiveApi's
        // setArticle_id.
        LiveListBean.ListDTO item = (LiveListBean.ListDTO) adapter.getItem(position);
        new DaMiMessageDialog.Builder(getContext())
                .setTitle(getContext().getString(R.string.str_delete_article))
                .setListener(new DaMiMessageDialog.OnListener() {
                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        dialog.dismiss();
                        showDialog();
                        // Bound to ApplicationLifecycle rather than this activity, unlike
                        // getLiveList, which passes this.
                        EasyHttp.post(new ApplicationLifecycle())
                                .api(new DeleteLiveApi().setArticle_id(item.getLive_id()))
                                .request(new HttpCallback<>(new OnHttpListener() {
                                    @Override
                                    public void onSucceed(Object result) {
                                        hideDialog();
                                        toast("删除成功");
                                        // After deleting, the list restarts from page 1 so
                                        // positions match the server again.
                                        page = 1;
                                        getLiveList();
                                    }

                                    @Override
                                    public void onFail(Exception e) {
                                        hideDialog();
                                        toast(e.getMessage());
                                    }
                                }));
                    }
                })
                .show();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // The loading dialog is hidden again on every branch. An entry with an empty live_url does
        // nothing else.
        showDialog();
        LiveListBean.ListDTO item = (LiveListBean.ListDTO) adapter.getItem(position);
        if (!TextUtils.isEmpty(item.getLive_url())) {
            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // The URL is copied before the install check, so it stays on the clipboard even when
            // the target app is missing.
            ClipData clip = ClipData.newPlainText("Label", item.getLive_url());
            cmb.setPrimaryClip(clip);
            // If that package is installed, its main activity is opened; otherwise a hint string
            // is shown instead.
            if (AppJumpUtil.isAppInstalled(getActivity(), "com.ss.android.ugc.aweme")){
                hideDialog();
                AppJumpUtil.JumpToActivity(getActivity(), "com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.main.MainActivity");
            }else{
                hideDialog();
                toast(getResources().getString(R.string.str_install_douyin));
            }


        } else {
            hideDialog();
        }

    }

    /**
     * Posts page, a page size of 10 and type "1". The callback closes the refresh or load-more
     * animation on both success and failure, so the layout does not stay in its loading state.
     */
    private void getLiveList() {
        EasyHttp.post(this)
                .api(new LiveListApi()
                        .setPage(page)
                        .setShow(10)
                        .setType("1")
                )
                .request(new HttpCallback<HttpData<LiveListBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<LiveListBean> result) {
                        super.onSucceed(result);
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                        List<LiveListBean.ListDTO> list = result.getData().getList();
                        if (page == 1) {
                            // setNewInstance drops every earlier page, so a refresh after several
                            // load-mores shows only the new first ten items.
                            adapter.setNewInstance(list);
                        } else {
                            adapter.addData(list);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                        // A failed later page is requested again on the next load more.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        getLiveList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Incremented before the request and stepped back on failure. For example, if page 3
        // fails, page returns to 2 and the next load more asks for 3 again.
        page++;
        getLiveList();
    }
}
