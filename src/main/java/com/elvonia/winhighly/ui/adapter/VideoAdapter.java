/*
 * Binds lecture videos into a list, each row showing title, author and author avatar above an
 * embedded player. Every bind points the row's player at the item's video, with the cover loaded
 * from the same URL. It also hides the player's title and back button and wires its fullscreen
 * button.
 */
package com.elvonia.winhighly.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.LectureHallBean;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.widget.SampleCoverVideo;

import java.util.List;

/**
 * desc   : 课程列表适配器
 */
public final class VideoAdapter extends BaseQuickAdapter<LectureHallBean, BaseViewHolder> {

    public VideoAdapter(int layoutResId, List<LectureHallBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, LectureHallBean item) {
        SampleCoverVideo player = holder.getView(R.id.detail_player);
        holder.setText(R.id.tv_content_title, item.getTitle());
        holder.setText(R.id.tvLeachureName, item.getAuthor());
        GlideApp.with(getContext())
                .load(item.getAuthor_head())
                .into((ImageView) holder.getView(R.id.iv_avatar));
        // ic_img_loading is passed with the video URL as the image for loading the cover.
        player.loadCoverImage(item.getVideo_url(), R.drawable.ic_img_loading);
        player.setUpLazy(item.getVideo_url(), true, null, null, item.getTitle());
        player.getTitleTextView().setVisibility(View.GONE);
        player.getBackButton().setVisibility(View.GONE);
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this row's player in a fullscreen window.
                player.startWindowFullscreen(getContext(), false, true);
            }
        });
        // Every player gets the same tag "==", and the play position stores the row's adapter
        // position at bind time. Together they tie the player to its row in the list.
        player.setPlayTag("==");
        player.setPlayPosition(holder.getAdapterPosition());
        player.setAutoFullWithSize(true);
        player.setReleaseWhenLossAudio(false);
        player.setShowFullAnimation(true);//打开动画
        player.setIsTouchWiget(false);
    }
}
