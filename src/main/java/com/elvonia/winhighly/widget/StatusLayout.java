package com.elvonia.winhighly.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * A FrameLayout around a screen's content that can cover it with a state: loading (a spinner and
 * a text) or an icon with a hint and an optional button. While a retry listener is set, a click
 * on the state calls it. The state view is built in code and added over the children.
 */
public final class StatusLayout extends FrameLayout {

    public interface OnRetryListener {
        void onRetry(StatusLayout layout);
    }

    private LinearLayout mStateView;
    private ProgressBar mProgressView;
    private ImageView mIconView;
    private TextView mHintView;
    private TextView mButtonView;
    private OnRetryListener mListener;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the loading state. */
    public void showLoading(@StringRes int textId) {
        ensureStateView();
        mListener = null;
        mProgressView.setVisibility(VISIBLE);
        mIconView.setVisibility(GONE);
        mHintView.setText(textId);
        mButtonView.setVisibility(GONE);
        mStateView.setClickable(true); // swallows clicks on the content below
        showStateView();
    }

    /** Shows an icon, a hint and (if not null) a button text; a click on it calls the listener. */
    public void show(@DrawableRes int iconId, CharSequence hint, CharSequence button, OnRetryListener listener) {
        ensureStateView();
        mListener = listener;
        mProgressView.setVisibility(GONE);
        mIconView.setVisibility(VISIBLE);
        mIconView.setImageResource(iconId);
        mHintView.setText(hint);
        mButtonView.setText(button);
        mButtonView.setVisibility(button == null ? GONE : VISIBLE);
        mStateView.setClickable(true);
        showStateView();
    }

    /** Hides the state so that the content shows. */
    public void hide() {
        if (mStateView != null) {
            mStateView.setVisibility(GONE);
        }
        mListener = null;
    }

    /** Whether a state covers the content. */
    public boolean isShow() {
        return mStateView != null && mStateView.getVisibility() == VISIBLE;
    }

    private void showStateView() {
        // keep the state above any child added since
        if (indexOfChild(mStateView) != getChildCount() - 1) {
            removeView(mStateView);
            addView(mStateView);
        }
        mStateView.setVisibility(VISIBLE);
    }

    private void ensureStateView() {
        if (mStateView != null) {
            return;
        }
        Context context = getContext();
        mStateView = new LinearLayout(context);
        mStateView.setOrientation(LinearLayout.VERTICAL);
        mStateView.setGravity(Gravity.CENTER);
        mStateView.setBackgroundColor(Color.WHITE);
        mStateView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mStateView.setOnClickListener(this::retry);

        mProgressView = new ProgressBar(context);
        mStateView.addView(mProgressView, new LinearLayout.LayoutParams(dp(40), dp(40)));

        mIconView = new ImageView(context);
        mStateView.addView(mIconView, new LinearLayout.LayoutParams(dp(80), dp(80)));

        mHintView = new TextView(context);
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHintView.setTextColor(0xFF999999);
        mHintView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hintParams.topMargin = dp(12);
        mStateView.addView(mHintView, hintParams);

        mButtonView = new TextView(context);
        mButtonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mButtonView.setTextColor(0xFF333333);
        mButtonView.setGravity(Gravity.CENTER);
        mButtonView.setPadding(dp(20), dp(6), dp(20), dp(6));
        mButtonView.setOnClickListener(this::retry);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(16);
        mStateView.addView(mButtonView, buttonParams);

        addView(mStateView);
    }

    private void retry(View view) {
        if (mListener != null) {
            mListener.onRetry(this);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
