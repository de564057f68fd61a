/*
 * A floating card that the user drags inside its parent and that shows either a live or a no-live
 * state. On ACTION_DOWN, onTouchEvent records the start point, the time and the parent's size. On
 * ACTION_MOVE it moves the view by the finger's raw delta, clamped to the parent's bounds. On
 * ACTION_UP it reports a short, nearly still press to the listener as a click, then animates the
 * view to the left or right screen edge. These fields carry state between events of one gesture.
 */
package com.elvonia.winhighly.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.luck.picture.lib.tools.ScreenUtils;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.http.glide.GlideApp;

public class DragView extends FrameLayout {
    /**
     * The previous raw finger position is updated on every MOVE, so each step moves the view only
     * by the distance since the last event.
     */
    private int lastX, lastY;
    /**
     * The parent's size is captured on DOWN and used to clamp MOVE; it keeps its last value,
     * initially 0, if there is no parent.
     */
    private int pWidth, pHeight;
    private ViewGroup parent;

    /**
     * The screen width is read in init; the half-width decides which edge the view snaps to on
     * release.
     */
    private int screenWidth, screenWidthHalf;
    private int rawX, rawY;
    private boolean flag = false;
    private ImageView ivNull;
    private CardView scl_bg;
    private TextView tvLiveDes;
    private Context context;

    /**
     * The one- and two-argument constructors call init again after delegating; this only
     * recomputes the same widths.
     */
    public DragView(Context context) {
        this(context, null);
        init();
    }

    public DragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dragview_new, this);
        ivNull = (ImageView) view.findViewById(R.id.iv_null);
        scl_bg = (CardView) view.findViewById(R.id.scl_bg);
        tvLiveDes = (TextView) view.findViewById(R.id.tvLiveDes);
        init();
    }

    private void init() {
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        screenWidthHalf = screenWidth / 2;
    }

    /**
     * Both branches load the same drawable into ivNull through Glide. The states differ in card
     * color, label text and color, and in whether the shake animation is attached or cleared.
     */
    public void setLiveImg(boolean isLive) {
        if (isLive) {
            scl_bg.setCardBackgroundColor(0xFF000000);
            ivNull.setAnimation(shakeAnimation(1));
            tvLiveDes.setText("直播");
            tvLiveDes.setTextColor(0xFF000000);
        } else {
            scl_bg.setCardBackgroundColor(0xFF989898);
            ivNull.clearAnimation();
            tvLiveDes.setText("暂无直播");
            tvLiveDes.setTextColor(0xFF757575);
        }
        GlideApp.with(context)
                .load(R.drawable.img_live_tv)
                .into(ivNull);
    }

    /**
     * The animation moves the view from -1 to +1 pixel on both axes. CycleInterpolator(counts)
     * oscillates counts times per 1000 ms, and a repeat count of -1 makes it run until cleared;
     * for example, counts = 1 gives one back-and-forth each second.
     */
    public static Animation shakeAnimation(int counts) {

        Animation translateAnimation = new TranslateAnimation(-1, 1, -1, 1);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        translateAnimation.setRepeatCount(-1);
        return translateAnimation;
    }

    //判断点击点是否在view上
    private boolean isTouchInView(ImageView sorceView, float mRawX, float mRawY) {
        if (sorceView == null) return false;

        // Bounds are inclusive and use the measured size. For example, a 100×50 view on screen at
        // (20,30) accepts raw x from 20 to 120 and raw y from 30 to 80.
        int[] location = new int[2];
        sorceView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int mRight = x + sorceView.getMeasuredWidth();
        int mBottom = y + sorceView.getMeasuredHeight();

        return mRawY >= y
            && mRawY <= mBottom
            && mRawX >= x
            && mRawX <= mRight;
    }

    /**
     * The gesture's start point and time, set on DOWN and compared on UP to tell a click from a
     * drag.
     */
    private float mStartX, mStartY;
    private long mLastTime;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are screen-relative, so the view's own movement during a drag does not
        // distort the deltas.
        rawX = (int) event.getRawX();
        rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getRawX();
                mStartY = event.getRawY();
                mLastTime = System.currentTimeMillis();

                lastX = rawX;
                lastY = rawY;
                if (getParent() != null) {
                    // The cast requires the parent to be a ViewGroup.
                    parent = (ViewGroup) getParent();
                    pHeight = parent.getHeight();
                    pWidth = parent.getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a finger moving from (300,500) to (310,490) gives dx = 10 and dy = -10.
                int dx = rawX - lastX;
                int dy = rawY - lastY;

                float x = getX() + dx;
                float y = getY() + dy;
                //检测是否到达边缘 左上右下
                x = x < 0 ? 0 : x > pWidth - getWidth() ? pWidth - getWidth() : x;
                // The bottom is clamped so the view stays inside the parent; with pHeight 1000, a
                // height of 200 and y = 850, y becomes 800. The line above clamps x to the range 0
                // to pWidth - getWidth().
                y = y < 0 ? 0 : y + getHeight() > pHeight ? pHeight - getHeight() : y;
                setX(x);
                setY(y);
                lastX = rawX;
                lastY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                // 如果点击时间小于800毫秒且移动不超过10像素,判定为点击
                if (System.currentTimeMillis() - mLastTime < 800 &&
                    Math.abs(mStartX - event.getRawX()) < 10 &&
                    Math.abs(mStartY - event.getRawY()) < 10) {
                    // The listener always receives the type "pic" and empty data.
                    if (dragViewClickListener != null) {
                        dragViewClickListener.onDragViewListener("pic", "");
                    }
                }
                flag = false;

                // The side depends on where the finger is released, compared with half the screen
                // width (not the parent's width). xBy moves the view's right edge to the screen
                // edge; for example, with a screen of 1080, a width of 200 and x = 500, the view
                // moves 380 to x = 880.
                if (rawX >= screenWidthHalf) {
                    this.animate().setInterpolator(new DecelerateInterpolator()).setDuration(500).xBy(screenWidth - this.getWidth() - this.getX()).start();
                } else {
                    // The left snap animates the x property from its current value to 0.
                    ObjectAnimator oa = ObjectAnimator.ofFloat(this, "x", getX(), 0);
                    oa.setInterpolator(new DecelerateInterpolator());
                    oa.setDuration(500);
                    oa.start();
                }
                break;
        }
        // Returning true for every event keeps this view receiving the MOVE and UP events that
        // follow DOWN.
        return true;
    }

    /**
     * This stays null until setClickListener is called; UP checks for null before calling it.
     */
    private IDragViewClickListener dragViewClickListener;

    /**
     * 点击回调接口
     */
    public interface IDragViewClickListener {
        void onDragViewListener(String type, String data);
    }

    /**
     * This replaces any earlier listener; passing null stops click callbacks.
     */
    public void setClickListener(IDragViewClickListener listener) {
        this.dragViewClickListener = listener;
    }
}
