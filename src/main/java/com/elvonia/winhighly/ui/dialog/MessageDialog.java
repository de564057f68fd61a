package com.elvonia.winhighly.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elvonia.base.BaseDialog;
import com.elvonia.winhighly.R;

/**
 * desc   : 消息对话框 (title, message, cancel / confirm)
 */
public final class MessageDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final TextView mTitleView;
        private final TextView mMessageView;
        private final TextView mCancelView;
        private final View mLineView;
        private final TextView mConfirmView;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_message);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);

            mTitleView = findViewById(R.id.tv_message_title);
            mMessageView = findViewById(R.id.tv_message_message);
            mCancelView = findViewById(R.id.tv_message_cancel);
            mLineView = findViewById(R.id.v_message_line);
            mConfirmView = findViewById(R.id.tv_message_confirm);
            setOnClickListener(mCancelView, mConfirmView);
        }

        /**
         * An empty title hides the title line.
         */
        public Builder setTitle(String text) {
            mTitleView.setText(text);
            mTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setMessage(String text) {
            mMessageView.setText(text);
            return this;
        }

        public Builder setConfirm(String text) {
            mConfirmView.setText(text);
            return this;
        }

        /**
         * An empty text hides the cancel button (and its divider), leaving confirm alone.
         */
        public Builder setCancel(String text) {
            mCancelView.setText(text);
            int visibility = TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE;
            mCancelView.setVisibility(visibility);
            mLineView.setVisibility(visibility);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Confirm does not dismiss: the listener decides (CommonCenterActivity keeps the prompt up
         * until the password screen reports success). Cancel goes to onCancel, which dismisses by
         * default; with no listener at all, cancel just dismisses.
         */
        @Override
        public void onClick(View view) {
            if (view == mConfirmView) {
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }
            } else if (view == mCancelView) {
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                } else {
                    dismiss();
                }
            }
        }
    }

    public interface OnListener {

        /**
         * 点击确定
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击取消
         */
        default void onCancel(BaseDialog dialog) {
            dialog.dismiss();
        }
    }
}
