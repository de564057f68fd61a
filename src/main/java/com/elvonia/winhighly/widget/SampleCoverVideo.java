package com.elvonia.winhighly.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The lecture list's video player with a cover picture: a frame taken from the video itself.
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {

    private ImageView mCoverImage;

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the frame at 1 s of the video at url as the cover, with the drawable res while it
     * loads or when it can't be had.
     */
    public void loadCoverImage(String url, int res) {
        if (mCoverImage == null) {
            mCoverImage = new ImageView(getContext());
            mCoverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            setThumbImageView(mCoverImage);
        }
        Glide.with(getContext().getApplicationContext())
                .load(url)
                .apply(new RequestOptions().frame(1000000).centerCrop().error(res).placeholder(res))
                .into(mCoverImage);
    }
}
