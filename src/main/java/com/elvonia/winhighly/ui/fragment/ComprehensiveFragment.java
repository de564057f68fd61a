/*
 * Shows comprehensive search results inside SearchActivity: a horizontal strip of recommended
 * users above a vertical article list that grows by load-more, with pull-to-refresh turned off.
 * The activity calls search with a new term, which resets page to 1. search, onLoadMore and the
 * refresh_list bus event each end in getSearch, which posts SearchForApi with type 0. Each request
 * remembers the page and term it was sent with, and its success callback ignores the response if
 * either has changed since. The user strip is replaced on every response, while articles are
 * replaced on page 1 and appended after.
 */
package com.elvonia.winhighly.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.elvonia.winhighly.utils.CloseRefreshUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.bean.SearchComprehensiveBean;
import com.elvonia.winhighly.http.api.SearchForApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.other.DensityUtil;
import com.elvonia.winhighly.ui.activity.SearchActivity;
import com.elvonia.winhighly.ui.activity.UserArticleHomepageActivity;
import com.elvonia.winhighly.ui.adapter.RecommendArticleListAdapter;
import com.elvonia.winhighly.utils.LiveDataBus;

import java.util.List;

/**
 * 综合
 *
 */
public final class ComprehensiveFragment extends TitleBarFragment<SearchActivity> implements OnLoadMoreListener {

    private ConstraintLayout clRecommendUser;
    private TextView tvMore;
    private RecyclerView recommendRecyclerView;
    private RecyclerView recyclerViewArticle;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Host activity, cast in onAttach; it is the Context for both layout managers and receives the
     * tab switch from the more link. The cast fails if the fragment is attached to any other
     * activity.
     */
    private SearchActivity activity;
    private BaseQuickAdapter<SearchComprehensiveBean.RecommendUserListBean, BaseViewHolder> recommendAdapter;//推荐用户适配器
    private RecommendArticleListAdapter articleAdapter;//推荐文章适配器
    /**
     * One-based page of the article list; search and the refresh_list event reset it to 1.
     */
    private int page = 1;
    /**
     * Term of the latest search, kept so load-more and refresh events can repeat it; until search
     * is called it is the empty string.
     */
    private String keyWords = "";

    public static ComprehensiveFragment newInstance() {
        return new ComprehensiveFragment();
    }

    @Override
    protected void initView() {
        clRecommendUser = findViewById(R.id.cl_recommend_user);
        tvMore = findViewById(R.id.tv_more);
        recommendRecyclerView = findViewById(R.id.recommendRecyclerView);
        recyclerViewArticle = findViewById(R.id.recyclerViewArticle);
        smartRefreshLayout = findViewById(com.elvonia.dami.R.id.mSmartRefreshLayout);
        // Only load-more is enabled; a new search, not a pull, restarts the list.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnLoadMoreListener(this);
        setOnClickListener(tvMore);
        // activity is already set here because onAttach runs before the view is created.
        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerViewArticle.setLayoutManager(new LinearLayoutManager(activity));
        initRecommend();
        initArticleList();
    }

    @Override
    protected void initData() {
        // A refresh_list event, bound to this fragment's lifecycle, reruns the current term from
        // page 1; the payload is ignored.
        LiveDataBus.getInstance().with("refresh_list", String.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object integer) {
                page = 1;
                search(keyWords);
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (SearchActivity) context;
    }

    @Override
    public void onClick(View v) {
        if (v == tvMore) {
            // Asks the host to switch to item 1 with an empty string; the link is visible only
            // when at least four users are recommended.
            activity.setCurrentItem(1, "");
        }
    }

    /**
     * 初始化推荐用户列表
     */
    private void initRecommend() {
        recommendAdapter = new BaseQuickAdapter<SearchComprehensiveBean.RecommendUserListBean, BaseViewHolder>(R.layout.adapter_item_search_recommenf_user) {
            @Override
            protected void convert(BaseViewHolder helper, SearchComprehensiveBean.RecommendUserListBean item) {
                GlideApp.with(getActivity()).load(item.getHead()).into((ImageView) helper.getView(com.elvonia.dami.R.id.iv_avatar));
                helper.setText(com.elvonia.dami.R.id.tv_name, item.getNickname());
            }
        };
        recommendRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                // Puts a 50 dp gap left of every user except the first, so there is no leading
                // gap; a view with no adapter position (-1) gets none either.
                if (pos > 0) {
                    outRect.left = DensityUtil.dp2px(50);
                }
            }
        });
        recommendRecyclerView.setAdapter(recommendAdapter);
        // Opens the tapped user's article homepage, passing that user's id as the user_id extra.
        recommendAdapter.setOnItemClickListener((adapter, view, position) ->
                startActivity(new Intent(getActivity(), UserArticleHomepageActivity.class)
                        .putExtra("user_id", recommendAdapter.getItem(position).getUser_id())));
    }

    /**
     * 初始化文章列表
     */
    private void initArticleList() {
        articleAdapter = new RecommendArticleListAdapter();
        recyclerViewArticle.setAdapter(articleAdapter);
    }

    /**
     * 搜索
     */
    public void search(String keyWords) {
        // Stores the term for later load-more and refresh events, then restarts from page 1.
        this.keyWords = keyWords;
        page = 1;
        getSearch();
    }

    private void getSearch() {
        // Snapshot of the state this request is for; the success callback compares it with the
        // fields when the response arrives.
        final int requestPage = page;
        final String requestKeyWords = keyWords;
        EasyHttp.post(this)
                .api(new SearchForApi().setPage(page).setType(0).setSearch(keyWords))
                .request(new HttpCallback<HttpData<SearchComprehensiveBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<SearchComprehensiveBean> data) {
                        super.onSucceed(data);
                        // Closed before the stale check, so a dropped response still ends the
                        // load-more animation.
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                        // Drops a response that no longer matches: if the user searches "a" and
                        // then "b" before the reply for "a" arrives, requestKeyWords is "a" and
                        // keyWords is "b", so those results are not shown. A page-2 load that
                        // returns after a new search reset page to 1 is dropped the same way.
                        if (requestPage != page || !requestKeyWords.equals(keyWords)) {
                            return;
                        }
                        List<SearchComprehensiveBean.RecommendUserListBean> user_list = data.getData().getRecommend_user_list();
                        // The whole recommend block is hidden when no users are returned.
                        if (user_list.size() == 0) {
                            clRecommendUser.setVisibility(View.GONE);
                        } else {
                            clRecommendUser.setVisibility(View.VISIBLE);
                        }
                        // Every accepted response, load-more pages included, replaces the user
                        // strip with its own list.
                        recommendAdapter.setNewInstance(user_list);
                        // The more link needs at least four users: three leave it hidden, four
                        // show it.
                        if (recommendAdapter.getItemCount() < 4) {
                            tvMore.setVisibility(View.GONE);
                        } else {
                            tvMore.setVisibility(View.VISIBLE);
                        }
                        List<SearchComprehensiveBean.SearchListBean> art_list = data.getData().getSearch_list();
                        // Page 1 replaces the articles and later pages append; stale replies were
                        // dropped above, so page equals requestPage here.
                        if (page == 1) {
                            articleAdapter.setNewInstance(art_list);
                        } else {
                            articleAdapter.addData(art_list);
                        }
                        // The empty layout is set only when both lists are empty after this
                        // response.
                        if (articleAdapter.getItemCount() == 0 && recommendAdapter.getItemCount() == 0) {
                            articleAdapter.setEmptyView(R.layout.item_empty_layout);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Undoes onLoadMore's increment so the next load-more asks for the same
                        // page again; on page 1 nothing changes.
                        if (page > 1) {
                            page--;
                        }
                        CloseRefreshUtils.INSTANCE.close(smartRefreshLayout);
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Advances page before requesting; a failure rolls it back.
        page++;
        getSearch();
    }

    @Override
    protected int getLayoutId() {
        // Layout holding mSmartRefreshLayout (its id is from com.elvonia.dami.R), both
        // RecyclerViews, cl_recommend_user and tv_more.
        return R.layout.fragment_comprehensive;
    }
}
