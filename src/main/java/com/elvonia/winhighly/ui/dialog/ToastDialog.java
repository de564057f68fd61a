package com.elvonia.winhighly.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.elvonia.base.BaseDialog;
import com.elvonia.winhighly.R;

/**
 * desc   : 吐司对话框 (icon + message; closes itself after setDuration ms, 2000 by default)
 */
public final class ToastDialog {

    public static final class Builder extends IconBuilder<Builder> {

        public Builder(Context context) {
            super(context);
        }
    }

    /**
     * The icon-and-message dialog itself; TipsDialog and HintDialog are this dialog under their callers' names.
     */
    @SuppressWarnings("unchecked")
    public static class IconBuilder<B extends IconBuilder<B>>
            extends BaseDialog.Builder<B> {

        private final ImageView mIconView;
        private final TextView mMessageView;

        private int mDuration = 2000;

        private final Runnable mDismissRunnable = this::dismiss;

        public IconBuilder(Context context) {
            super(context);

            setContentView(R.layout.dialog_toast);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);
            setBackgroundDimEnabled(false);

            mIconView = findViewById(R.id.iv_toast_icon);
            mMessageView = findViewById(R.id.tv_toast_message);
            // The countdown starts when the dialog's views reach the window (i.e. on show), with
            // the duration set by then, and is dropped if the window goes away first.
            mMessageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.postDelayed(mDismissRunnable, mDuration);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.removeCallbacks(mDismissRunnable);
                }
            });
        }

        /**
         * Takes a drawable or mipmap resource.
         */
        public B setIcon(@DrawableRes int id) {
            mIconView.setImageResource(id);
            mIconView.setVisibility(View.VISIBLE);
            return (B) this;
        }

        public B setMessage(String text) {
            mMessageView.setText(text);
            return (B) this;
        }

        /**
         * 显示时长 (ms)
         */
        public B setDuration(int duration) {
            mDuration = duration;
            return (B) this;
        }
    }
}
