/*
 * Shows a refreshable, pageable list of lecture videos in a single vertical column. The page field
 * is the shared cursor: onRefresh resets it to 1, onLoadMore advances it, and getClassRoomList
 * sends it with a page size of 5, replacing the adapter's items for page 1 and appending them
 * otherwise. initView must run before initData, because initData binds the adapter to the list
 * view found there and ends with autoRefresh, which triggers onRefresh for the first load. The
 * pause, resume and destroy callbacks are forwarded to the shared GSYVideoManager player.
 */
package com.elvonia.winhighly.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.bean.LectureHallBean;
import com.elvonia.winhighly.http.api.ClassRoomListApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.adapter.VideoAdapter;
import com.elvonia.winhighly.utils.CloseRefreshUtils;
import com.elvonia.winhighly.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public final class LectureHallFragment extends TitleBarFragment<HomeActivity> implements OnRefreshLoadMoreListener {

    private int type = 0;
    private int page = 1;
    private SmartRefreshLayout mLectureSmartRefreshLayout;
    private RecyclerView rvLecture;
    private VideoAdapter lectureListAdapter;


    /**
     * Stores the given int under the "type" key that initView reads back; a fragment created
     * without these arguments gets null from getArguments() there, and the read throws.
     */
    static public LectureHallFragment newInstance(int strType) {
        Bundle args = new Bundle();
        args.putInt("type", strType);
        LectureHallFragment fragment = new LectureHallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lecture_hall;
    }

    @Override
    protected void initView() {
        type = getArguments().getInt("type");

        rvLecture = findViewById(R.id.rvLecture);
        mLectureSmartRefreshLayout = findViewById(R.id.mLectureSmartRefreshLayout);
        // Registers this fragment for both gestures, so the layout calls onRefresh and onLoadMore
        // below.
        mLectureSmartRefreshLayout.setOnRefreshLoadMoreListener(this);

        rvLecture.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvLecture.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = parent.getChildAdapterPosition(view);
                // Puts a 9dp gap above every item, the first one included, with no side or bottom
                // spacing.
                outRect.top = DensityUtil.dp2px(9);
            }
        });
    }

    @Override
    protected void initData() {
        // Starts empty; the first server page arrives through setNewInstance once autoRefresh has
        // run.
        lectureListAdapter = new VideoAdapter(R.layout.item_adapter_video_list, new ArrayList<>());
        rvLecture.setAdapter(lectureListAdapter);
        // The empty layout appears whenever the adapter holds no items, for example before the
        // first response or when page 1 comes back with an empty list.
        lectureListAdapter.setEmptyView(R.layout.item_empty_green_style_layout);
        lectureListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

            }
        });

        rvLecture.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int lastPosition = dy + dx;
                // 不小于0说明有播放
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = GSYVideoManager.instance().getPlayPosition();
                    //对应的播放列表TAG，是否全屏
                    if (GSYVideoManager.instance().getPlayTag().equals("==")
                            && (position < dx || position > lastPosition)
                            && GSYVideoManager.isFullState(getActivity())) {

                    }
                }
            }
        });

        // Starts the refresh animation and, through the listener, calls onRefresh, which loads
        // page 1.
        mLectureSmartRefreshLayout.autoRefresh();
    }

    private void getClassRoomList() {
        EasyHttp.post(this)
                .api(new ClassRoomListApi().setPage(page).setShow(5))
                .request(new HttpCallback<HttpData<List<LectureHallBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<LectureHallBean>> data) {
                        super.onSucceed(data);
                        List<LectureHallBean> list = data.getData();
                        // Ends whichever indicator, refresh or load-more, started this request,
                        // before the list data changes.
                        CloseRefreshUtils.INSTANCE.close(mLectureSmartRefreshLayout);
                        // Page 1 replaces everything, so a pull-to-refresh drops items from
                        // earlier pages; later pages are appended after what is already shown.
                        if (page == 1) {
                            lectureListAdapter.setNewInstance(list);
                        } else {
                            lectureListAdapter.addData(list);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Rolls back the increment made by onLoadMore so the next load-more asks
                        // for the same page again; for example, a failed page 3 leaves page at 2
                        // and the retry requests 3. Page 1 is never decremented, so page stays at
                        // least 1.
                        if (page > 1) {
                            page -= 1;
                        }
                        CloseRefreshUtils.INSTANCE.close(mLectureSmartRefreshLayout);
                    }
                });
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        getClassRoomList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page += 1;
        getClassRoomList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every player held by the shared video manager once the fragment is gone.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the shared player together with the fragment.
        GSYVideoManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the shared player whenever the fragment leaves the foreground.
        GSYVideoManager.onPause();
    }
}
