/*
 * Shows a paged list of experience-center shops. Each row has a logo, name, distance and address,
 * plus up to three goods thumbnails in a nested three-column grid. SmartRefreshLayout drives
 * loading: refresh resets page to 0 and load-more increments it, and both call getDataList, which
 * replaces the list for page 0 and appends otherwise. initData builds the adapter and calls
 * autoRefresh, so the first load also goes through onRefresh. Tapping a row or any of its
 * thumbnails opens ExperienceDetailActivity for that shop.
 */
package com.elvonia.winhighly.ui.activity;

import android.graphics.Rect;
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
import com.elvonia.winhighly.aop.SingleClick;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.ExperienceListBean;
import com.elvonia.winhighly.http.api.ExperienceShopListApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.utils.CloseRefreshUtils;
import com.elvonia.winhighly.utils.DensityUtil;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * 描述:     附近的体验中心的商品界面 <br>
 */
public class NearExperienceShopActivity extends AppActivity implements OnRefreshLoadMoreListener {

    private RecyclerView rvExperienceCenterTab;
    private SmartRefreshLayout smartRefreshLayout;
    private BaseQuickAdapter<ExperienceListBean, BaseViewHolder> nearAreaListAdapter;
    /**
     * Zero-based page index; the request sends page * 20, so page 2 sends 40.
     */
    private int page = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_experience_shop_list;
    }

    @Override
    protected void initView() {
        rvExperienceCenterTab = findViewById(R.id.rvExperienceCenterTab);
        smartRefreshLayout = findViewById(R.id.mExperienceSmartRefreshLayout);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        rvExperienceCenterTab.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvExperienceCenterTab.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Puts a 19dp gap above every row, the first one included.
                outRect.top = DensityUtil.dp2px(19);
            }
        });
    }

    @Override
    protected void initData() {
        (nearAreaListAdapter = new BaseQuickAdapter<ExperienceListBean, BaseViewHolder>(R.layout.item_experience_center_tab) {
            @Override
            protected void convert(@NotNull BaseViewHolder holder, ExperienceListBean item) {
                // Marks the holder non-recyclable, so RecyclerView does not place it in the pool
                // for reuse by other rows.
                holder.setIsRecyclable(false);
                GlideApp.with(getActivity())
                        .load(item.getShop_log())
                        .into((ImageView) holder.getView(R.id.img_goods_icon));
                holder.setText(com.elvonia.dami.R.id.tv_goods_name, item.getShop_name());
                holder.setText(com.elvonia.dami.R.id.tvDistance, item.getJuli());
                holder.setText(R.id.tvStreetName, item.getAddress_details());
                RecyclerView rvExperienceSecond = holder.getView(R.id.rvExperienceSecond);
                // Three columns, and at most three goods are set below, so the grid never grows
                // past one row.
                rvExperienceSecond.setLayoutManager(new GridLayoutManager(getContext(), 3));
                BaseQuickAdapter<ExperienceListBean.GoodsListDTO, BaseViewHolder> secondAdapter = new BaseQuickAdapter<ExperienceListBean.GoodsListDTO, BaseViewHolder>(R.layout.item_experience_center_second) {
                    @Override
                    protected void convert(@NotNull BaseViewHolder holder, ExperienceListBean.GoodsListDTO item_second) {
                        GlideApp.with(getActivity())
                                .load(item_second.getThumb())
                                .into((ImageView) holder.getView(R.id.riv));
                    }
                };
                rvExperienceSecond.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Offsets by adapter position: 0 gets 12dp left; 1 gets 7dp left and 2dp
                        // right; the last gets 5dp left and 10dp right. With three goods, position
                        // 2 is the last. With two goods, position 1 matches the second rule first,
                        // so the last-item rule is not applied to it.
                        int padding = DensityUtil.dp2px(7);
                        if (parent.getChildAdapterPosition(view) == 0) {
                            outRect.left = DensityUtil.dp2px(12);
                        } else if (1 == parent.getChildAdapterPosition(view)) {
                            outRect.left = padding;
                            outRect.right = DensityUtil.dp2px(2);
                        } else if (parent.getChildAdapterPosition(view) == secondAdapter.getItemCount() - 1) {
                            outRect.left = DensityUtil.dp2px(5);
                            outRect.right = DensityUtil.dp2px(10);
                        }
                    }
                });
                rvExperienceSecond.setAdapter(secondAdapter);

                List<ExperienceListBean.GoodsListDTO> goodsList = item.getGoods_list();
                // goodsList must be non-null here. An empty list hides the grid entirely.
                if (goodsList.size() > 0) {
                    rvExperienceSecond.setVisibility(View.VISIBLE);
                    if (3 >= goodsList.size()) {
                        secondAdapter.setNewInstance(goodsList);
                    } else {
                        //只截取前3组商品展示
                        List<ExperienceListBean.GoodsListDTO> list = goodsList.subList(0, 3);
                        secondAdapter.setNewInstance(list);
                    }
                } else
                    rvExperienceSecond.setVisibility(View.GONE);

                // A thumbnail tap opens the detail page of the enclosing shop, using the outer
                // item captured by this bind, not the tapped good.
                secondAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NotNull BaseQuickAdapter<?, ?> adapter, @NotNull View view, int position) {
                        ExperienceDetailActivity.Companion.start(getContext(), String.valueOf(item.getExperience_id()), item.getShop_name());
                    }
                });
            }
        }).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NotNull BaseQuickAdapter<?, ?> adapter, @NotNull View view, int position) {
                // A row tap reads the shop from the adapter's current data at the tapped position.
                ExperienceListBean experienceListBean = (ExperienceListBean) adapter.getData().get(position);
                ExperienceDetailActivity.Companion.start(getContext(), String.valueOf(experienceListBean.getExperience_id()), experienceListBean.getShop_name());
            }
        });
        rvExperienceCenterTab.setAdapter(nearAreaListAdapter);
        nearAreaListAdapter.setEmptyView(R.layout.item_empty_layout);
        // Starts the refresh animation, which calls onRefresh and performs the first fetch with
        // page 0.
        smartRefreshLayout.autoRefresh();
    }

    /**
     * 商品列表
     */
    private void getDataList() {
        // Sends the page-derived offset together with fixed "0" values for the own and jidi
        // filters.
        EasyHttp.post(this)
                .api(new ExperienceShopListApi()
                        .setPage(page * 20)
                        .setIsOwn("0")
                        .setJidiId("0"))
                .request(new HttpCallback<HttpData<List<ExperienceListBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<ExperienceListBean>> data) {
                        super.onSucceed(data);
                        List<ExperienceListBean> shopList = data.getData();
                        // Ends the refresh or load-more indicator before the list is changed.
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                        // Page 0 replaces the whole list, so a refresh drops old rows; later pages
                        // are appended after the existing rows.
                        if (page == 0) {
                            nearAreaListAdapter.setNewInstance(shopList);
                        } else {
                            nearAreaListAdapter.addData(shopList);
                        }
                        if (nearAreaListAdapter.getItemCount() == 0) {
                            nearAreaListAdapter.setEmptyView(R.layout.item_empty_layout);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Only a load-more page is stepped back; a failed refresh leaves page at
                        // 0, so it never goes negative.
                        if (page > 0) {
                            page -= 1;
                        }
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                    }
                });
    }

    /**
     * No views in this screen route clicks here; taps on rows and thumbnails are handled by the
     * adapter listeners.
     */
    @SingleClick
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reset before fetching so getDataList treats the response as a replacement for the whole
        // list.
        page = 0;
        getDataList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page is rolled back if the request fails, so the next load-more asks for the
        // same offset again.
        page += 1;
        getDataList();
    }
}
