/*
 * Base class for screens that adds shared UI and session behavior to BaseActivity. After the base
 * layout step, initLayout searches the content view for the first TitleBar, makes this screen its
 * listener, and applies the ImmersionBar status-bar setup. The title helpers do nothing when no
 * bar was found. The loading dialog is shared across requests through mDialogCount: each
 * showDialog raises the count, and the dialog closes only when hideDialog brings it back to zero.
 * onDestroy dismisses and drops the dialog. Login state and user data come from AppEngine, and a
 * failed request is shown as a toast through the OnHttpListener methods.
 */
package com.elvonia.winhighly.app;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.elvonia.base.BaseActivity;
import com.elvonia.base.BaseDialog;
import com.elvonia.http.listener.OnHttpListener;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.UserBean;
import com.elvonia.winhighly.manager.AppEngine;
import com.elvonia.winhighly.ui.activity.BrowserActivityKt;
import com.elvonia.winhighly.ui.activity.LoginActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.toast.ToastUtils;

/**
 * Base of the app's screens: the title bar (the first TitleBar in the content view, whose left
 * click goes back), the status bar, toasts, a counted loading dialog, the login gate and the
 * default request listener (a failure is shown as a toast).
 */
public abstract class AppActivity extends BaseActivity implements OnHttpListener<Object>, OnTitleBarListener {

    private TitleBar mTitleBar;
    private BaseDialog mLoadingDialog;
    private int mDialogCount;

    @Override
    protected void initLayout() {
        super.initLayout();
        // The search starts at the platform content frame, so only this screen's own layout is
        // searched and the window decor is not.
        mTitleBar = findTitleBar(findViewById(android.R.id.content));
        if (mTitleBar != null) {
            mTitleBar.setOnTitleBarListener(this);
        }
        if (isStatusBarEnabled()) {
            createStatusBarConfig().init();
            if (mTitleBar != null) {
                // Lets ImmersionBar adjust the title bar so its content is not hidden under the
                // status bar.
                ImmersionBar.setTitleBar(this, mTitleBar);
            }
        }
    }

    /**
     * Performs a depth-first search in child order and returns the first TitleBar found, so an
     * outer bar wins over bars nested after it. It returns null when there is none.
     */
    static TitleBar findTitleBar(View view) {
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TitleBar titleBar = findTitleBar(group.getChildAt(i));
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }

    // ---- status bar ----

    public boolean isStatusBarEnabled() {
        return true;
    }

    protected boolean isStatusBarDarkFont() {
        return true;
    }

    @NonNull
    protected ImmersionBar createStatusBarConfig() {
        // Subclasses change the status-bar look by overriding isStatusBarDarkFont, or by
        // overriding this method to add further settings.
        return ImmersionBar.with(this).statusBarDarkFont(isStatusBarDarkFont());
    }

    // ---- title bar ----

    /** The first TitleBar of the content view, or null. */
    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }

    public void setRightTitle(CharSequence title) {
        if (mTitleBar != null) {
            mTitleBar.setRightTitle(title);
        }
    }

    public CharSequence getRightTitle() {
        // Returns the right view's text converted to a String, or null when the screen has no
        // title bar.
        return mTitleBar == null ? null : mTitleBar.getRightView().getText().toString();
    }

    public Drawable getRightIcon() {
        return mTitleBar == null ? null : mTitleBar.getRightIcon();
    }

    public void setRightIcon(Drawable drawable) {
        if (mTitleBar != null) {
            mTitleBar.setRightIcon(drawable);
        }
    }

    @Override
    public void onLeftClick(View view) {
        // A tap on the title bar's left side acts like the system back action.
        onBackPressed();
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }

    // ---- toasts ----

    public void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    public void toast(@StringRes int id) {
        ToastUtils.show(id);
    }

    public void showTipsSuccess(String text) {
        toast(text);
    }

    public void showTipsError(String text) {
        toast(text);
    }

    // ---- loading dialog: each showDialog() is matched by a hideDialog() ----

    public void showDialog() {
        // A finishing or destroyed screen gets no dialog and its count is not raised, so the
        // matching hideDialog leaves the count at zero.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // For example, two overlapping requests raise the count to 2. The first hideDialog lowers
        // it to 1 and the dialog stays; the second lowers it to 0 and dismisses it.
        mDialogCount++;
        if (mLoadingDialog == null) {
            mLoadingDialog = new BaseDialog(this);
            mLoadingDialog.setContentView(new ProgressBar(this));
            // The dialog cannot be cancelled, so it stays up until the count returns to zero.
            mLoadingDialog.setCancelable(false);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void hideDialog() {
        // The guard keeps the count at zero or above when hideDialog is called more often than
        // showDialog.
        if (mDialogCount > 0) {
            mDialogCount--;
        }
        if (mDialogCount == 0 && mLoadingDialog != null && mLoadingDialog.isShowing() && !isDestroyed()) {
            mLoadingDialog.dismiss();
        }
    }

    // ---- user ----

    /** True when logged in; otherwise opens the login screen and returns false. */
    public boolean isLogin() {
        if (AppEngine.isLogin()) {
            return true;
        }
        // The login screen is opened as a side effect, so callers only need to return when this
        // gives false.
        startActivity(LoginActivity.class);
        return false;
    }

    public UserBean getUserInfo() {
        return AppEngine.getUserInfo();
    }

    /** Forgets the user, opens the login screen and closes this one. */
    public void logout() {
        AppEngine.clearUserInfo();
        startActivity(LoginActivity.class);
        finish();
    }

    /** Offers the new version; "update" opens the download URL in the browser screen. */
    public void updateApp(final String downloadUrl, String describe, String versionName, boolean force) {
        // A null version name is replaced with an empty string in the title format.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.fw_update_title, versionName == null ? "" : versionName))
                .setMessage(describe)
                .setCancelable(!force)
                .setPositiveButton(R.string.fw_update_now, (DialogInterface dialog, int which) -> {
                    // With an empty URL, the update button only closes the dialog.
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        BrowserActivityKt.Companion.start(this, downloadUrl);
                    }
                });
        if (!force) {
            // A forced update can't be cancelled and has no later button, so the update button is
            // the only way to close the dialog.
            builder.setNegativeButton(R.string.fw_update_later, null);
        }
        builder.show();
    }

    // ---- OnHttpListener: the default listener of this screen's requests ----

    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        if (e != null) {
            toast(e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, and the reference is cleared so a
        // later showDialog builds a new one.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
        super.onDestroy();
    }
}
