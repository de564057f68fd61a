/*
 * Shows live broadcasts in a two-column grid with pull-to-refresh and load-more, using a page
 * cursor: onRefresh sets page to 1, onLoadMore increments it, and getLiveList requests that page,
 * replacing the adapter contents for page 1 and appending later pages. Each card is bound from its
 * live_status, where 0, 1 and 2 choose the badge text, icons and visibility of the start-time row.
 * Tapping a card with a non-empty live URL copies that URL to the clipboard and then opens a fixed
 * activity of another app if it is installed, or shows an install prompt otherwise. initView must
 * run before initData, which attaches the adapter and starts the first load with autoRefresh.
 */
package com.elvonia.winhighly.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.bean.LiveListBean;
import com.elvonia.winhighly.http.api.LiveListApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.utils.AppJumpUtil;
import com.elvonia.winhighly.utils.CloseRefreshUtils;
import com.elvonia.winhighly.utils.DensityUtil;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class LiveFragment extends TitleBarFragment<HomeActivity> implements OnRefreshLoadMoreListener {

    private int type = 0;
    private int page = 1;
    private SmartRefreshLayout mLiveSmartRefreshLayout;
    private RecyclerView recyclerViewLive;
    /**
     * Created inline in initData and null until then; the request callbacks write into it.
     */
    private BaseQuickAdapter<LiveListBean.ListDTO, BaseViewHolder> adapter;


    static public LiveFragment newInstance(int strType) {
        Bundle args = new Bundle();
        LiveFragment fragment = new LiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    protected void initView() {
        mLiveSmartRefreshLayout = findViewById(R.id.mLiveSmartRefreshLayout);
        recyclerViewLive = findViewById(R.id.recyclerViewLive);
        mLiveSmartRefreshLayout.setOnRefreshLoadMoreListener(this);

        // Two spans, so adapter positions alternate columns: even positions sit on the left, odd
        // ones on the right.
        recyclerViewLive.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        recyclerViewLive.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = parent.getChildAdapterPosition(view);
                int space = DensityUtil.dp2px(9);
                // Left-column items get only the 9dp top gap, while right-column items also get
                // 9dp on the left, which forms the gutter between the columns; for example,
                // position 4 gets (0, 9dp, 0, 0) and position 5 gets (9dp, 9dp, 0, 0).
                if (itemPosition % 2 == 0) {
                    outRect.set(0, space, 0, 0);
                } else {
                    outRect.set(space, space, 0, 0);
                }
            }
        });
    }

    @Override
    protected void initData() {
        adapter =
                new BaseQuickAdapter<LiveListBean.ListDTO, BaseViewHolder>(R.layout.adapter_item_live_list) {
                    @Override
                    protected void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull LiveListBean.ListDTO listDTO) {
                        baseViewHolder.setGone(R.id.tvDelete, true);
                        GlideApp.with(getActivity()).load(listDTO.getCover_pic()).into((ImageView) baseViewHolder.getView(R.id.ivLive));
                        baseViewHolder.setText(R.id.tvLiveTitle, listDTO.getLive_title());
                        // Each branch sets visibility and compound icons explicitly, because a
                        // recycled holder still carries the previous card's state.
                        int status = listDTO.getLive_status();
                        // Status 0 shows both the time row and the badge, clears the badge icon,
                        // and puts a clock icon beside the start time.
                        if (status == 0) {
                            baseViewHolder.setVisible(R.id.ll_live_time, true);
                            baseViewHolder.setVisible(R.id.tvLiveState, true);
                            ((TextView) baseViewHolder.getView(R.id.tvLiveState)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                            baseViewHolder.setText(R.id.tvLiveState, "预告");
                            baseViewHolder.setText(R.id.tv_live_start_time, listDTO.getLive_start());
                            ((TextView) baseViewHolder.getView(R.id.tv_live_start_time)).setCompoundDrawablesWithIntrinsicBounds(baseViewHolder.itemView.getContext().getResources().getDrawable(R.mipmap.img_live_clock), null, null, null);
                        } else if (1 == status) {
                            // Status 1 removes the time row and gives the badge the live label
                            // with the live icon.
                            baseViewHolder.setGone(R.id.ll_live_time, true);
                            baseViewHolder.setVisible(R.id.tvLiveState, true);
                            baseViewHolder.setText(R.id.tvLiveState, "直播中");
                            ((TextView) baseViewHolder.getView(R.id.tvLiveState)).setCompoundDrawablesWithIntrinsicBounds(baseViewHolder.itemView.getContext().getResources().getDrawable(R.mipmap.img_living), null, null, null);

                        } else if (2 == status) {
                            // Status 2 removes the badge and reuses the start-time text view for
                            // the replay label, clearing its icon.
                            baseViewHolder.setVisible(R.id.ll_live_time, true);
                            baseViewHolder.setGone(R.id.tvLiveState, true);
                            baseViewHolder.setText(R.id.tv_live_start_time, "回放");
                            ((TextView) baseViewHolder.getView(R.id.tv_live_start_time)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                    }
                };
        recyclerViewLive.setAdapter(adapter);
        adapter.setEmptyView(R.layout.item_empty_green_style_layout);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                // The progress dialog is hidden again in each of the three branches below.
                showDialog();
                LiveListBean.ListDTO item = (LiveListBean.ListDTO) baseQuickAdapter.getItem(i);
                if (!TextUtils.isEmpty(item.getLive_url())) {
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);//得到系统剪切板服务
                    ClipData clipData = ClipData.newPlainText("Label", item.getLive_url());//带Label标记和要复制内容的clip数据对象
                    // The URL is copied before the install check, so it stays on the clipboard
                    // even when the target app is missing.
                    cmb.setPrimaryClip(clipData);//设置clip对象到剪切板
                    // Checks for the target app by a fixed package name; if present, its main
                    // activity is started by explicit package and class name, otherwise a toast
                    // asks the user to install it.
                    boolean isInstalled = AppJumpUtil.isAppInstalled(getActivity(), "com.ss.android.ugc.aweme");
                    if (isInstalled) {
                        hideDialog();
                        AppJumpUtil.JumpToActivity(getActivity(), "com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.main.MainActivity");
                    } else {
                        hideDialog();
                        toast(getResources().getString(R.string.str_install_douyin));
                    }
                } else {
                    hideDialog();
                }
            }
        });

        mLiveSmartRefreshLayout.autoRefresh();
    }


    private void getLiveList() {
        // Every request sends a page size of 10 and the fixed type "0".
        EasyHttp.post(this)
                .api(new LiveListApi().setPage(page).setShow(10).setType("0"))
                .request(new HttpCallback<HttpData<LiveListBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<LiveListBean> data) {
                        super.onSucceed(data);
                        CloseRefreshUtils.INSTANCE.close(mLiveSmartRefreshLayout);
                        // The response wraps the items in a LiveListBean, so the list comes from
                        // its getList() rather than straight from the response data.
                        List<LiveListBean.ListDTO> list = data.getData().getList();
                        if (page == 1) {
                            adapter.setNewInstance(list);
                        } else {
                            adapter.addData(list);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        CloseRefreshUtils.INSTANCE.close(mLiveSmartRefreshLayout);
                        // Undoes onLoadMore's increment so the failed page is requested again on
                        // the next load-more; for example, a failed page 2 resets page to 1 and
                        // the retry asks for 2. A failed refresh leaves page at 1.
                        if (page > 1) {
                            page -= 1;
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
        // Advances to the next page; the failure callback rolls this back.
        page += 1;
        getLiveList();
    }
}
