/*
 * Builds a themed dialog in two stages: the Builder collects the content view and window settings,
 * and create builds the dialog once, copies them in and keeps it for later calls. Setters called
 * after create also push their value to the live dialog or window, so settings can be changed in
 * any order. show does nothing for an Activity that is finishing or destroyed. The builder also
 * serves as click listener for the views it is given, and as a request listener whose failures
 * show the error message as a toast.
 */
package com.elvonia.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialog;

import com.elvonia.http.listener.OnHttpListener;
import com.elvonia.winhighly.R;
import com.hjq.toast.ToastUtils;

/**
 * A dialog whose content is set up by a {@link Builder}. The builder inflates the content view at
 * once (so subclasses can look up views in their constructors) and makes the dialog on
 * {@link Builder#create()} / {@link Builder#show()}.
 */
public class BaseDialog extends AppCompatDialog {

    /** Window animations for {@link Builder#setAnimStyle(int)}. */
    public static final int ANIM_DEFAULT = -1;
    public static final int ANIM_SCALE = android.R.style.Animation_Dialog;
    public static final int ANIM_IOS = android.R.style.Animation_Dialog;
    public static final int ANIM_TOAST = android.R.style.Animation_Toast;
    public static final int ANIM_BOTTOM = android.R.style.Animation_InputMethod;

    public BaseDialog(Context context) {
        super(context, R.style.FwBaseDialogTheme);
    }

    /**
     * B is the concrete builder type, so each setter casts this to B and a subclass's chained
     * calls keep its own methods.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements View.OnClickListener, OnHttpListener<Object> {

        private final Context mContext;
        private BaseDialog mDialog;
        private View mContentView;

        /**
         * ANIM_DEFAULT means no windowAnimations override, so the theme's animation is used.
         */
        private int mAnimStyle = ANIM_DEFAULT;
        private int mGravity = Gravity.CENTER;
        /**
         * Width and height start as WRAP_CONTENT and are written into the window attributes by
         * applyWindow.
         */
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private boolean mBackgroundDimEnabled = true;

        public Builder(Context context) {
            mContext = context;
        }

        public B setContentView(@LayoutRes int id) {
            // Inflated against a throw-away parent so that the root keeps its layout params.
            View view = LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false);
            // Only MATCH_PARENT on the layout root is copied: a root with width match_parent and
            // height wrap_content makes the window full width. Fixed or wrap sizes leave mWidth
            // and mHeight as they are.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
            mContentView = view;
            // Before create there is no dialog yet; create picks up mContentView then.
            if (mDialog != null) {
                mDialog.setContentView(view);
            }
            return (B) this;
        }

        public B setAnimStyle(int id) {
            mAnimStyle = id;
            applyWindow();
            return (B) this;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            applyWindow();
            return (B) this;
        }

        public B setWidth(int width) {
            mWidth = width;
            applyWindow();
            return (B) this;
        }

        public B setHeight(int height) {
            mHeight = height;
            applyWindow();
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            if (mDialog != null) {
                mDialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            if (mDialog != null) {
                mDialog.setCanceledOnTouchOutside(cancel);
            }
            return (B) this;
        }

        public B setBackgroundDimEnabled(boolean enabled) {
            mBackgroundDimEnabled = enabled;
            applyWindow();
            return (B) this;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            // Throws rather than returning null, so a missing setContentView shows up at once;
            // setOnClickListener by ids throws the same way.
            if (mContentView == null) {
                throw new IllegalStateException("setContentView must be called first");
            }
            return mContentView.findViewById(id);
        }

        public B setOnClickListener(@IdRes int... ids) {
            for (int id : ids) {
                View view = findViewById(id);
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
            return (B) this;
        }

        public B setOnClickListener(View... views) {
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
            return (B) this;
        }

        @Override
        public void onClick(View view) {
            // nothing by default; builders override
        }

        /** The dialog, or null before {@link #create()} / {@link #show()}. */
        public BaseDialog getDialog() {
            return mDialog;
        }

        public Context getContext() {
            return mContext;
        }

        public Activity getActivity() {
            Context context = mContext;
            // Unwraps nested ContextWrappers until an Activity is found; an application context
            // ends the loop and yields null.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        public String getString(@StringRes int id) {
            return mContext.getString(id);
        }

        public Resources getResources() {
            return mContext.getResources();
        }

        public BaseDialog create() {
            if (mContentView == null) {
                throw new IllegalStateException("setContentView must be called first");
            }
            // Only the first call builds the dialog, so create and show can both be called and
            // they return the same instance.
            if (mDialog == null) {
                mDialog = new BaseDialog(mContext);
                mDialog.setContentView(mContentView);
                mDialog.setCancelable(mCancelable);
                mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
                applyWindow();
            }
            return mDialog;
        }

        public BaseDialog show() {
            Activity activity = getActivity();
            // Showing a window for a finishing or destroyed Activity is skipped; mDialog is
            // returned as is, which is null if create was never called.
            if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                return mDialog;
            }
            create();
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
            return mDialog;
        }

        /**
         * dismiss and isShowing do nothing on a builder that has not yet created its dialog.
         */
        public void dismiss() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        public boolean isShowing() {
            return mDialog != null && mDialog.isShowing();
        }

        // ---- OnHttpListener: a builder may be the listener of its own requests ----

        @Override
        public void onSucceed(Object result) {
        }

        @Override
        public void onFail(Exception e) {
            // Failures without a message show no toast; successes do nothing unless a subclass
            // overrides onSucceed.
            if (e != null && e.getMessage() != null) {
                ToastUtils.show(e.getMessage());
            }
        }

        private void applyWindow() {
            // Settings are only stored until the dialog exists; create calls this again after
            // building it.
            if (mDialog == null) {
                return;
            }
            Window window = mDialog.getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            // Size and gravity come from the builder fields, so a MATCH_PARENT width with
            // Gravity.BOTTOM gives a full-width dialog at the bottom of the screen.
            params.width = mWidth;
            params.height = mHeight;
            params.gravity = mGravity;
            if (mAnimStyle != ANIM_DEFAULT) {
                params.windowAnimations = mAnimStyle;
            }
            window.setAttributes(params);
            // The dim flag is added or cleared on every call, so toggling setBackgroundDimEnabled
            // after show takes effect.
            if (mBackgroundDimEnabled) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }
}
