/*
 * Shows a pull-to-refresh list of experience-center shops from ExperienceShopListApi, with each
 * row holding a nested three-column grid of up to three goods thumbnails. The type from the
 * arguments is sent as the IsOwn value, and the zero-based page counter is sent as an item offset
 * of page times 20. onRefresh and onLoadMore set that counter before getDataList, and the callback
 * reads it to replace or append rows. Tapping a row or any of its thumbnails opens
 * ExperienceDetailActivity with that row's experience id and shop name.
 */
package com.elvonia.winhighly.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.bean.ExperienceListBean;
import com.elvonia.winhighly.http.api.ExperienceShopListApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.activity.ExperienceDetailActivity;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.utils.CloseRefreshUtils;
import com.elvonia.winhighly.utils.DensityUtil;

import java.util.List;

/**
 * 附近 体验中心
 */
public final class NearExperienceCenterFragment extends TitleBarFragment<HomeActivity> implements OnRefreshLoadMoreListener {
    private RecyclerView rvExperienceCenterTab;
    private BaseQuickAdapter<ExperienceListBean, BaseViewHolder> nearAreaListAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Filled from the arguments in initView and sent as the IsOwn string in every request.
     */
    private int type = 0;
    /**
     * Zero-based page index, unlike the plain page number a server might expect. getDataList
     * multiplies it by 20, and index 0 means a fresh list.
     */
    private int page = 0;

    public static NearExperienceCenterFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        NearExperienceCenterFragment fragment = new NearExperienceCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_experience_center_tab;
    }

    @Override
    protected void initView() {
        // Requires the fragment to be created through newInstance, because getArguments() is
        // otherwise null.
        type = getArguments().getInt("type");
        rvExperienceCenterTab = findViewById(R.id.rvExperienceCenterTab);
        smartRefreshLayout = findViewById(R.id.mExperienceSmartRefreshLayout);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        rvExperienceCenterTab.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvExperienceCenterTab.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Puts a 19 dp gap above every shop row, the first one included.
                outRect.top = DensityUtil.dp2px(19);
            }
        });
    }

    @Override
    protected void initData() {
        nearAreaListAdapter = new BaseQuickAdapter<ExperienceListBean, BaseViewHolder>(R.layout.item_experience_center_tab) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ExperienceListBean item) {
                // Marks the holder as not recyclable, so RecyclerView does not reuse this row's
                // view for another position. Every bind also builds its own inner adapter and
                // decoration.
                holder.setIsRecyclable(false);
                GlideApp.with(getActivity())
                        .load(item.getShop_log())
                        .into((ImageView)holder.getView(R.id.img_goods_icon));
                holder.setText(com.elvonia.dami.R.id.tv_goods_name,item.getShop_name());
                holder.setText(com.elvonia.dami.R.id.tvDistance,item.getJuli());
                holder.setText(R.id.tvStreetName,item.getAddress_details());
                RecyclerView rvExperienceSecond = holder.getView(R.id.rvExperienceSecond);
                // Three spans with at most three goods per row, so the inner grid is always a
                // single line.
                rvExperienceSecond.setLayoutManager(new GridLayoutManager(getContext(),3));
                // The inner adapter only binds the thumbnail image of each goods entry.
                BaseQuickAdapter<ExperienceListBean.GoodsListDTO,BaseViewHolder> secondAdapter = new BaseQuickAdapter<ExperienceListBean.GoodsListDTO, BaseViewHolder>(R.layout.item_experience_center_second) {
                    @Override
                    protected void convert(@NonNull BaseViewHolder holder, ExperienceListBean.GoodsListDTO dto) {
                        GlideApp.with(getActivity())
                                .load(dto.getThumb())
                                .into(((ImageView)holder.getView(R.id.riv)));
                    }
                };

                // Horizontal offsets depend on the inner position. With three goods, position 0
                // gets 12 dp on the left, position 1 gets 7 dp left and 2 dp right, and position
                // 2, as the last one, gets 5 dp left and 10 dp right. With two goods, position 1
                // matches the second branch first, so it gets 7 and 2 rather than 5 and 10.
                rvExperienceSecond.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        int space = DensityUtil.dp2px(7);
                        int position = parent.getChildAdapterPosition(view);
                        if (position == 0) {
                            outRect.left = DensityUtil.dp2px(12);
                        } else if (1 == position) {
                            outRect.left = space;
                            outRect.right = DensityUtil.dp2px(2);
                        } else if (parent.getChildAdapterPosition(view) == secondAdapter.getItemCount() - 1) {
                            outRect.left = DensityUtil.dp2px(5);
                            outRect.right = DensityUtil.dp2px(10);
                        }

                    }
                });
                rvExperienceSecond.setAdapter(secondAdapter);
                // getGoods_list() must not be null.
                List<ExperienceListBean.GoodsListDTO> goodsList = item.getGoods_list();
                if (goodsList.size()>0){
                    rvExperienceSecond.setVisibility(View.VISIBLE);
                    // Caps the grid at three entries. A list of five shows only its first three
                    // through subList(0, 3), while a list of three or fewer is shown whole.
                    if (3>=goodsList.size()){
                        secondAdapter.setNewInstance(goodsList);
                    }else {
                        secondAdapter.setNewInstance(goodsList.subList(0,3));
                    }
                }else {
                    // A shop with no goods shows no grid at all.
                    rvExperienceSecond.setVisibility(View.GONE);
                }
                // Every thumbnail opens the same detail as its row. It uses the outer item
                // captured by this bind, not the tapped goods entry, so position is ignored.
                secondAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                        ExperienceDetailActivity.Companion.start(getContext(), String.valueOf(item.getExperience_id()), item.getShop_name());
                    }
                });
            }
        };
        nearAreaListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Reads the tapped shop from the adapter's data list and passes its experience id
                // as a String.
                ExperienceListBean item = (ExperienceListBean) adapter.getData().get(position);
                ExperienceDetailActivity.Companion.start(getContext(), String.valueOf(item.getExperience_id()), item.getShop_name());
            }
        });
        rvExperienceCenterTab.setAdapter(nearAreaListAdapter);
        nearAreaListAdapter.setEmptyView(R.layout.item_empty_green_style_layout);
        // Runs after the adapter is set, so the first response has an adapter to fill.
        smartRefreshLayout.autoRefresh();
    }
    /**
     * Sends the page as an offset, so page 2 is sent as 40. The IsOwn value is the string form of
     * type, and JidiId is fixed to "0".
     */
    private void getDataList() {
        EasyHttp.post(this)
                .api(new ExperienceShopListApi()
                        .setPage(page*20)
                        .setIsOwn(String.valueOf(type))
                        .setJidiId("0")
                )
                .request(new HttpCallback<HttpData<List<ExperienceListBean>>>(this) {


                    @Override
                    public void onSucceed(HttpData<List<ExperienceListBean>> data) {
                        super.onSucceed(data);
                        List<ExperienceListBean> list = data.getData();
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                        // Index 0 comes from onRefresh and replaces the rows. Later indexes come
                        // from onLoadMore and are appended.
                        if (page == 0) {
                            nearAreaListAdapter.setNewInstance(list);
                        } else {
                            nearAreaListAdapter.addData(list);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Only the refresh indicator is closed on failure, and the shown rows
                        // stay.
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                    }
                });
    }
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 0 makes the request start at offset 0 and the callback replace the list.
        page = 0;
        getDataList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Moves the offset forward by 20 on the next request.
        page += 1;
        getDataList();
    }
}
