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

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final ImageView mIconView;
        private final TextView mMessageView;

        private int mDuration = 2000;

        private final Runnable mDismissRunnable = this::dismiss;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_gap_toast);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);
            setBackgroundDimEnabled(false);

            mIconView = findViewById(R.id.iv_gap_toast_icon);
            mMessageView = findViewById(R.id.tv_gap_toast_message);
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
        public Builder setIcon(@DrawableRes int id) {
            mIconView.setImageResource(id);
            mIconView.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setMessage(String text) {
            mMessageView.setText(text);
            return this;
        }

        /**
         * 显示时长 (ms)
         */
        public Builder setDuration(int duration) {
            mDuration = duration;
            return this;
        }
    }
}
