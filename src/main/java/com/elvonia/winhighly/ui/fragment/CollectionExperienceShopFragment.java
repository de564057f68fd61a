/*
 * Shows the user's collected experience shops as a paged list with pull-to-refresh and load-more.
 * onRefresh, onLoadMore and the refresh_experience bus event each set the shared page counter and
 * then call getDataList, which posts CollectListApi with type "3". Its callback replaces the
 * adapter data on page 0 and appends on later pages. initView must run before initData, because
 * initData attaches the adapter to the RecyclerView found in initView and then starts the first
 * refresh. Tapping a row opens ExperienceDetailActivity for that shop.
 */
package com.elvonia.winhighly.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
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
import com.elvonia.winhighly.bean.ExperienceListCollectionBean;
import com.elvonia.winhighly.http.api.CollectListApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.activity.ExperienceDetailActivity;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.utils.CloseRefreshUtils;
import com.elvonia.winhighly.utils.DensityUtil;
import com.elvonia.winhighly.utils.LiveDataBus;

import java.util.List;

/**
 * 用户体验馆店铺
 *
 */
public final class CollectionExperienceShopFragment extends TitleBarFragment<HomeActivity> implements OnRefreshLoadMoreListener {

    /**
     * Drives both the refresh and load-more gestures; its spinner is closed in both request
     * callbacks.
     */
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView rvExperienceCenterTab;
    /**
     * Created in initData before any request is started, because getDataList's callbacks write
     * into it.
     */
    private BaseQuickAdapter<ExperienceListCollectionBean, BaseViewHolder> nearAreaListAdapter;
    private int type = 0;

    /**
     * Stores type in the arguments bundle, which initView reads back with getArguments(), so the
     * fragment should be created through this method.
     */
    public static CollectionExperienceShopFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        CollectionExperienceShopFragment fragment = new CollectionExperienceShopFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        type = getArguments().getInt("type");
        rvExperienceCenterTab = findViewById(R.id.rvExperienceCenterTab);
        smartRefreshLayout = findViewById(R.id.mExperienceSmartRefreshLayout);
        // The fragment itself receives both the refresh and the load-more callbacks.
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        rvExperienceCenterTab.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvExperienceCenterTab.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row, the first included, gets a 19 dp gap above it; the bottom and sides
                // keep what the superclass set.
                outRect.top = DensityUtil.dp2px(19);
            }
        });
    }

    @Override
    protected void initData() {
        nearAreaListAdapter = new BaseQuickAdapter<ExperienceListCollectionBean, BaseViewHolder>(R.layout.item_experience_center_tab_collection) {
            @Override
            protected void convert(BaseViewHolder holder, ExperienceListCollectionBean bean) {
                // Marks each bound holder as not recyclable, so RecyclerView keeps it out of the
                // reuse pool while it is in that state.
                holder.setIsRecyclable(false);
                // Loads the shop logo URL into the icon with Glide, tied to the host activity.
                GlideApp.with(getActivity()).load(bean.getShop_log()).into((ImageView) holder.getView(R.id.img_goods_icon));
                // The name and distance view ids come from com.elvonia.dami.R, while the street
                // view id comes from this module's R; all of them must exist in the item layout.
                holder.setText(com.elvonia.dami.R.id.tv_goods_name, bean.getShop_name());
                holder.setText(com.elvonia.dami.R.id.tvDistance, bean.getJuli());
                holder.setText(R.id.tvStreetName, bean.getAddress_details());
            }
        };
        nearAreaListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The bean is read from the adapter's current data at the tapped position; its
                // experience_id is passed as a string together with the shop name.
                ExperienceListCollectionBean bean = (ExperienceListCollectionBean) adapter.getData().get(position);
                ExperienceDetailActivity.Companion.start(getContext(), String.valueOf(bean.getExperience_id()), bean.getShop_name());
            }
        });
        rvExperienceCenterTab.setAdapter(nearAreaListAdapter);
        // Displayed by the adapter while its data list is empty.
        nearAreaListAdapter.setEmptyView(R.layout.item_empty_green_style_layout);
        // Starts the first load through onRefresh, which resets page to 0; it comes after the
        // adapter is set up because the success callback writes into that adapter.
        smartRefreshLayout.autoRefresh();
        // A refresh_experience event, bound to this fragment's lifecycle, reloads from the first
        // page without the pull animation; the event payload is ignored.
        LiveDataBus.getInstance().with("refresh_experience", String.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                page = 0;
                getDataList();
            }
        });
    }

    /**
     * Each call starts one request; the callbacks read page again when the response arrives, so
     * they act on its value at that moment.
     */
    private void getDataList() {
        // Ten items per page. page counts from 0 here; the server counts from 1, as the other
        // collection tabs send it.
        EasyHttp.post(this)
                .api(new CollectListApi().setPage(page + 1).setShow(10).setType("3"))
                .request(new HttpCallback<HttpData<List<ExperienceListCollectionBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<ExperienceListCollectionBean>> data) {
                        super.onSucceed(data);
                        List<ExperienceListCollectionBean> list = data.getData();
                        // The spinner is stopped before the list changes, for both refresh and
                        // load-more.
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                        // Page 0 replaces the whole list, so a refresh drops rows from earlier
                        // pages; later pages append their rows.
                        if (page == 0) {
                            nearAreaListAdapter.setNewInstance(list);
                        } else {
                            nearAreaListAdapter.addData(list);
                        }
                        // Re-applies the empty layout when the response leaves the list with no
                        // rows, such as a refresh that returns an empty list.
                        if (nearAreaListAdapter.getItemCount() == 0) {
                            nearAreaListAdapter.setEmptyView(R.layout.item_empty_green_style_layout);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Rolls back the increment from onLoadMore so the next load-more asks for
                        // the same page again: a failed load of page 2 leaves page at 1, and the
                        // next load-more requests page 2 again. A failed refresh leaves page at 0.
                        if (page > 0) {
                            page--;
                        }
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                    }
                });
    }

    /**
     * Zero-based: refresh sets it to 0 and load-more increments it before the request, so two
     * load-mores after a refresh ask for page 2 (sent as page 3).
     */
    private int page = 0;

    /**
     * Pull-to-refresh restarts at page 0, which getDataList sends as page 1 and uses to replace
     * the list.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 0;
        getDataList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Advances page before the request; onFail undoes this if the request fails.
        page++;
        getDataList();
    }

    @Override
    protected int getLayoutId() {
        // Layout that must contain mExperienceSmartRefreshLayout and rvExperienceCenterTab, which
        // initView looks up.
        return R.layout.fragment_experience_center_tab;
    }
}
