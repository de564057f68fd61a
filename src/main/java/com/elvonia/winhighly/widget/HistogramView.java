/*
 * A small animated bar chart: three filled bars in defaultColor sit in slots 0, 2 and 4 of seven
 * equal-width slots, with their bottoms at mBottom. When histogram_animation is set, an endless
 * ObjectAnimator drives transY from 0 to 10dp and back every 1200 ms through setTransY, which
 * redraws. The first and third bars' tops follow getUpHeight, and the middle one follows
 * getDownHeight, so the bars move against each other. addLifecycle registers the view so that
 * ON_DESTROY ends the animator.
 */
package com.elvonia.winhighly.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.elvonia.winhighly.R;

public class HistogramView extends View implements LifecycleObserver {

    private int defaultColor = Color.WHITE;
    private Paint mPaint;
    private float mLineWidth ;
    private float mBottom ;
    private float mLineFirstHeight;
    private float mLineSendHeight;
    private float mLineThridHeight ;
    private ObjectAnimator mTranslationY;
    private boolean isOpenAnimation = false ;

    public HistogramView(Context context) {
        super(context);
        init();
    }

    /**
     * Only this constructor reads the colour and animation attributes; the others keep white and
     * no animation.
     */
    public HistogramView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.HistogramView);
        defaultColor = typedArray.getColor(R.styleable.HistogramView_histogram_color, defaultColor);
        isOpenAnimation =  typedArray.getBoolean(R.styleable.HistogramView_histogram_animation, false);
        typedArray.recycle();
        init();
    }

    public HistogramView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);          //抗锯齿效果
        mPaint.setColor(defaultColor);          //线的颜色
        //加移动动画
        if (isOpenAnimation){
            // The "transY" property name is resolved to getTransY and setTransY. Values are in
            // pixels, so at density 3 the peak is 30.
            mTranslationY = ObjectAnimator.ofFloat(this, "transY", new float[]{0,dip2px(10),0});
            mTranslationY.setDuration(1200);
            mTranslationY.setRepeatMode(ValueAnimator.RESTART);
            mTranslationY.setRepeatCount(ValueAnimator.INFINITE);
            mTranslationY.setInterpolator(new LinearInterpolator());
            mTranslationY.start();
        }
    }

    public void addLifecycle(AppCompatActivity activity){
        if (activity==null)return;
        // For any non-null argument this check always passes, given the parameter type.
        if (activity instanceof AppCompatActivity){
            AppCompatActivity appCompatActivity = activity;
            appCompatActivity.getLifecycle().addObserver(this);
        }
    }

    private int dip2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which is
        // 28.
        return (int) (dp*density+0.5f);
    }

    private void clearAnim(){
        if (mTranslationY!=null){
            // mTranslationY stays null when animation was off, and then there is nothing to stop.
            mTranslationY.end();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy(LifecycleOwner owner) {
        clearAnim();
    }

    public float getTransY() {
        return transY;
    }

    public void setTransY(float transY){
        this.transY = transY;
        invalidate();
    }


    private float transY = 0;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Content height plus 10 px: at height 100 with no padding, mBottom is 110 and the bars
        // are 55, 66 and 77. The width uses integer division, so a width of 100 gives a slot of
        // 14.
        mBottom = getMeasuredHeight() - getPaddingTop() - getPaddingBottom()+10;
        mLineFirstHeight = mBottom * 0.50f;
        mLineSendHeight = mBottom * 0.60f;
        mLineThridHeight = mBottom * 0.70f;
        mLineWidth = (getMeasuredWidth() -getPaddingLeft() - getPaddingRight())/7;
    }


    /**
     * onDraw有个特点
     * 正坐标的原点在左上，往右是x轴正方向，往下是y轴正方向
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Arguments are left, top, right and bottom; only the top moves with transY, and the bars
        // start at x 0 regardless of left padding.
        canvas.drawRect(0,getUpHeight(mLineFirstHeight), mLineWidth,mBottom,mPaint);
        canvas.drawRect(mLineWidth *2,getDownHeight(mLineSendHeight),mLineWidth*3,mBottom,mPaint);
        canvas.drawRect(mLineWidth *4,getUpHeight(mLineThridHeight),mLineWidth*5,mBottom,mPaint);
    }

    private float getUpHeight(float f) {
        float a = 0;
        // Normally the top is |f - transY|; for example, f 55 and transY 30 give 25, so the bar
        // grows. The other formula applies only when that distance exceeds mBottom.
        if (Math.abs(f-transY) > mBottom) {
            a = 2 * mBottom - (transY - f) + 10;
        } else {
            a = Math.abs(f - transY);
        }
        return a;
    }

    private float getDownHeight(float f) {
        float a;
        // Normally the top is f + transY, which shrinks the bar: 66 + 30 gives 96. Past mBottom it
        // reflects back, so with mBottom 110, a sum of 120 gives 100.
        if ((transY + f) > mBottom) {
            a = Math.abs(2 * mBottom - (transY + f));
        } else {
            a = f + transY;
        }
        return a;
    }

}
