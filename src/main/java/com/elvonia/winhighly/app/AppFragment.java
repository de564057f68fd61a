package com.elvonia.winhighly.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.elvonia.base.BaseActivity;
import com.elvonia.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;

/**
 * Base of the app's fragments. The view is inflated from {@link #getLayoutId()};
 * {@link #initView()} and {@link #initData()} run on the first onResume after the view is made
 * (so pages of a ViewPager load when they are first shown). The helpers hand on to the
 * activity (A) the fragment is attached to.
 */
public abstract class AppFragment<A extends AppActivity> extends Fragment
        implements OnHttpListener<Object>, View.OnClickListener {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Object mHandlerToken = new Object();
    private boolean mLoaded;

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mLoaded = false;
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mLoaded && getView() != null) {
            mLoaded = true;
            initView();
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLoaded = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(mHandlerToken);
    }

    /** The activity this fragment is attached to, or null. */
    @SuppressWarnings("unchecked")
    public A getAttachActivity() {
        return (A) getActivity();
    }

    public <V extends View> V findViewById(@IdRes int id) {
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }

    // ---- clicks ----

    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    // ---- starting screens ----

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(requireContext(), clazz));
    }

    public void startActivityForResult(Class<? extends Activity> clazz, BaseActivity.OnActivityCallback callback) {
        A activity = getAttachActivity();
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, clazz), callback);
        }
    }

    /** Finishes the activity this fragment is in. */
    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return mHandler.postAtTime(runnable, mHandlerToken, SystemClock.uptimeMillis() + Math.max(0, delayMillis));
    }

    // ---- helpers of the activity ----

    public void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    public void toast(@StringRes int id) {
        ToastUtils.show(id);
    }

    public void showDialog() {
        A activity = getAttachActivity();
        if (activity != null) {
            activity.showDialog();
        }
    }

    public void hideDialog() {
        A activity = getAttachActivity();
        if (activity != null) {
            activity.hideDialog();
        }
    }

    /** True when logged in; otherwise opens the login screen and returns false. */
    public boolean isLogin() {
        A activity = getAttachActivity();
        return activity != null && activity.isLogin();
    }

    // ---- OnHttpListener ----

    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        if (e != null) {
            toast(e.getMessage());
        }
    }
}
