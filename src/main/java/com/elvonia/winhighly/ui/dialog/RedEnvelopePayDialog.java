/*
 * A centred confirmation dialog for a red-envelope or code charge, showing a message and a tip
 * with cancel and confirm buttons. Once a listener is set, clicks are only reported to OnListener
 * and the builder never dismisses on its own.
 */
package com.elvonia.winhighly.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elvonia.base.BaseDialog;
import com.elvonia.winhighly.R;

/**
 * desc   : 红包/码 扣费确认对话框 (message + tip, cancel / confirm)
 */
public final class RedEnvelopePayDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final TextView mMessageView;
        private final TextView mTipsView;
        private final TextView mCancelView;
        private final TextView mConfirmView;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_red_envelope_pay);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);

            mMessageView = findViewById(R.id.tv_red_pay_message);
            mTipsView = findViewById(R.id.tv_red_pay_tips);
            mCancelView = findViewById(R.id.tv_red_pay_cancel);
            mConfirmView = findViewById(R.id.tv_red_pay_confirm);
            setOnClickListener(mCancelView, mConfirmView);
        }

        public Builder setMessage(String text) {
            mMessageView.setText(text);
            return this;
        }

        public Builder setTips(String text) {
            mTipsView.setText(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Both buttons only report; the listener dismisses. With no listener a click dismisses.
         */
        @Override
        public void onClick(View view) {
            // Without a listener either button just closes the dialog, so a dialog built without
            // setListener can still be dismissed.
            if (mListener == null) {
                dismiss();
                return;
            }
            if (view == mConfirmView) {
                // The dialog is passed along so the listener can dismiss it when it chooses.
                mListener.onConfirm(getDialog());
            } else if (view == mCancelView) {
                mListener.onCancel(getDialog());
            }
        }
    }

    /**
     * Unlike MessageDialog's listener, onCancel has no default, so each implementation must
     * dismiss on cancel itself or the dialog stays open.
     */
    public interface OnListener {

        /**
         * 点击确定
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击取消
         */
        void onCancel(BaseDialog dialog);
    }
}
