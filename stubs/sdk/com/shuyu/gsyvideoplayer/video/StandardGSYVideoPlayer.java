// Stand-in for com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer (GSYVideoPlayer, which no registry here
// serves): no playback here. A FrameLayout built in code showing a cover (the view given to setThumbImageView)
// with the title at the top, a back button and a full-screen button; setUpLazy() keeps the url and shows the
// title; the play settings are kept; startWindowFullscreen() does nothing since nothing plays.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

/**
 * The views are built in code, not inflated from a layout, and they do nothing: the back and
 * full-screen buttons get no image and no click listener, so they show nothing until a caller sets
 * them up. The setters below only store their values, and nothing here reads them back.
 */
public class StandardGSYVideoPlayer extends FrameLayout {

    private final FrameLayout mThumbLayout;
    private final TextView mTitleTextView;
    private final ImageView mBackButton;
    private final ImageView mFullscreenButton;
    private String mUrl;
    private String mPlayTag = "";
    private int mPlayPosition = -1;
    private boolean mAutoFullWithSize;
    private boolean mReleaseWhenLossAudio = true;
    private boolean mShowFullAnimation;
    private boolean mIsTouchWiget = true;

    public StandardGSYVideoPlayer(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * fullFlag is ignored, so this gives the same player as the plain constructor.
     */
    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        this(context, (AttributeSet) null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        int size = dp(40);

        mThumbLayout = new FrameLayout(context);
        addView(mThumbLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mBackButton = new ImageView(context);
        addView(mBackButton, new LayoutParams(size, size, Gravity.TOP | Gravity.START));

        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(0xFFFFFFFF);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTitleTextView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, size, Gravity.TOP);
        titleParams.leftMargin = size;
        addView(mTitleTextView, titleParams);

        mFullscreenButton = new ImageView(context);
        addView(mFullscreenButton, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));
    }

    /** Keeps the url (nothing is loaded) and shows the title. */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData,
                             String title) {
        mUrl = url;
        mTitleTextView.setText(title);
        return true;
    }

    /** The cover shown over the whole player. */
    public void setThumbImageView(View view) {
        mThumbLayout.removeAllViews();
        if (view != null) {
            mThumbLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
