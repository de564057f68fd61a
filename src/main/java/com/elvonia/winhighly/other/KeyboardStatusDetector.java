package com.elvonia.winhighly.other;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, by watching how much of a view the window still
 * shows after each layout: more than a quarter of the view's root hidden means the keyboard is up.
 */
public class KeyboardStatusDetector {

    private View mView;
    private KeyboardVisibilityListener mVisibilityListener;
    private boolean mKeyboardVisible;

    /** Watches this view (normally the screen's content column). */
    public KeyboardStatusDetector registerView(View view) {
        mView = view;
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        }
        return this;
    }

    /** Watches the activity's content view when no view was registered. */
    public KeyboardStatusDetector registerActivity(Activity activity) {
        if (mView == null && activity != null) {
            registerView(activity.findViewById(android.R.id.content));
        }
        return this;
    }

    public KeyboardStatusDetector setmVisibilityListener(KeyboardVisibilityListener listener) {
        mVisibilityListener = listener;
        return this;
    }

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mView == null) {
                return;
            }
            View root = mView.getRootView();
            int rootHeight = root.getHeight();
            if (rootHeight <= 0) {
                return;
            }
            Rect visible = new Rect();
            mView.getWindowVisibleDisplayFrame(visible);
            int hidden = rootHeight - visible.bottom;
            boolean shown = hidden > rootHeight / 4;
            if (shown != mKeyboardVisible) {
                mKeyboardVisible = shown;
                if (mVisibilityListener != null) {
                    mVisibilityListener.onVisibilityChanged(shown);
                }
            }
        }
    };

    /** Called when the keyboard opens (true) or closes (false). */
    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
