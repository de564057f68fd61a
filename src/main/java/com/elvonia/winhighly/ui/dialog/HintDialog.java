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
 * desc   : 结果提示对话框 (icon + message, like a toast; closes itself 2 s after it is shown)
 */
public final class HintDialog {

    /**
     * How long the tip stays on screen, in ms.
     */
    private static final int DURATION = 2000;

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final ImageView mIconView;
        private final TextView mMessageView;

        private final Runnable mDismissRunnable = this::dismiss;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_gap_toast);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);
            setBackgroundDimEnabled(false);

            mIconView = findViewById(R.id.iv_gap_toast_icon);
            mMessageView = findViewById(R.id.tv_gap_toast_message);
            // The countdown starts when the dialog's views reach the window (i.e. on show) and is
            // dropped if the window goes away first.
            mMessageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.postDelayed(mDismissRunnable, DURATION);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.removeCallbacks(mDismissRunnable);
                }
            });
        }

        public Builder setIcon(@DrawableRes int id) {
            mIconView.setImageResource(id);
            mIconView.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setMessage(String text) {
            mMessageView.setText(text);
            return this;
        }
    }
}
