/*
 * Gives every screen a fixed start-up order and shared helpers. onCreate calls initLayout, then
 * initView, then initData, so views exist before data is loaded. A screen started with the
 * callback form of startActivityForResult gets a random request code mapped to its callback.
 * onActivityResult then sends the matching result to that callback instead of to the superclass.
 * Runnables posted through post and postDelayed are tagged with one token on a main-thread
 * handler, and onDestroy clears that token so none of them run after the screen is gone.
 */
package com.elvonia.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;
import java.util.Random;

/**
 * Base of every screen: onCreate sets the content view from {@link #getLayoutId()}, then runs
 * {@link #initView()} and {@link #initData()}. Also holds the intent-extra getters, click helpers,
 * handler helpers and startActivityForResult with a callback.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /** Callback for {@link #startActivityForResult(Intent, OnActivityCallback)}. */
    public interface OnActivityCallback {
        void onActivityResult(int resultCode, @Nullable Intent data);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Object mHandlerToken = new Object();
    /**
     * Created on the first callback launch and stays null if none is made; maps each pending
     * request code to its callback.
     */
    private SparseArray<OnActivityCallback> mActivityCallbacks;

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initView();
        initData();
    }

    /** Sets the content view; AppActivity extends this to hook up the title bar. */
    protected void initLayout() {
        // A layout id of 0 or below skips setContentView, leaving the screen to set its own
        // content.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
    }

    public Context getContext() {
        return this;
    }

    public BaseActivity getActivity() {
        return this;
    }

    // ---- intent extras ----

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        // Returns defaultValue when the intent carries no extra under key.
        return getIntent().getIntExtra(key, defaultValue);
    }

    public String getString(String key) {
        return getIntent().getStringExtra(key);
    }

    public Serializable getSerializable(String key) {
        return getIntent().getSerializableExtra(key);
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
        // nothing by default; screens override
    }

    // ---- starting screens ----

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        if (mActivityCallbacks == null) {
            mActivityCallbacks = new SparseArray<>(1);
        }
        // A request code that no screen uses for its own startActivityForResult(Intent, int).
        int requestCode;
        // nextInt(0x4000) gives 0 to 0x3FFF, so codes fall in 0x4000 to 0x7FFF (16384 to 32767);
        // the loop draws again while a drawn code is still waiting for its result.
        do {
            requestCode = 0x4000 + new Random().nextInt(0x4000);
        } while (mActivityCallbacks.get(requestCode) != null);
        mActivityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results with no registered callback, including every request made with a plain request
        // code, go to the superclass. A matched entry is removed before the callback runs, so its
        // code can be drawn again.
        OnActivityCallback callback = mActivityCallbacks == null ? null : mActivityCallbacks.get(requestCode);
        if (callback != null) {
            mActivityCallbacks.remove(requestCode);
            callback.onActivityResult(resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ---- handler ----

    public boolean post(Runnable runnable) {
        return postDelayed(runnable, 0);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        // Negative delays are clamped to 0; the token lets onDestroy remove just these runnables
        // and nothing else on the shared main looper.
        return mHandler.postAtTime(runnable, mHandlerToken,
                android.os.SystemClock.uptimeMillis() + Math.max(0, delayMillis));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(mHandlerToken);
    }
}
