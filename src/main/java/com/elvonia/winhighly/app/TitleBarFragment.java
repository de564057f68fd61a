package com.elvonia.winhighly.app;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 * A fragment with an optional title bar (the first TitleBar of its view, which it listens to).
 * A fragment that returns true from {@link #isStatusBarEnabled()} styles the status bar itself
 * while it is shown.
 */
public abstract class TitleBarFragment<A extends AppActivity> extends AppFragment<A> implements OnTitleBarListener {

    private TitleBar mTitleBar;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleBar = AppActivity.findTitleBar(view);
        if (mTitleBar != null) {
            mTitleBar.setOnTitleBarListener(this);
        }
        if (isStatusBarEnabled() && mTitleBar != null) {
            ImmersionBar.setTitleBar(this, mTitleBar);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isStatusBarEnabled()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTitleBar = null;
    }

    /** Whether this fragment styles the status bar itself (off by default). */
    public boolean isStatusBarEnabled() {
        return false;
    }

    /** The first TitleBar of this fragment's view, or null. */
    @Nullable
    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void onLeftClick(View view) {
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }
}
