/*
 * A centred dialog that asks for a goods title, reusing the input card layout with its own title
 * and hint. Confirm trims the text, refuses a blank title with a toast that repeats the hint, and
 * otherwise passes the title to OnListener.onConfirm without dismissing. Cancel dismisses.
 */
package com.elvonia.winhighly.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvonia.base.BaseDialog;
import com.elvonia.winhighly.R;

/**
 * desc   : 生产线管理 - 添加商品 (asks for the goods title)
 */
public final class ProductLineManagerAddGoodsDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        /**
         * Field read on confirm; no input filter is set on it, so any text can be typed.
         */
        private final EditText mInputView;
        private final TextView mCancelView;
        private final TextView mConfirmView;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            // Same card as InputDialog: title, one field, cancel / confirm.
            setContentView(R.layout.dialog_input);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);

            TextView titleView = findViewById(R.id.tv_input_title);
            titleView.setText(R.string.dlg_add_goods_title);
            mInputView = findViewById(R.id.et_input_content);
            mInputView.setHint(R.string.dlg_add_goods_hint);
            mCancelView = findViewById(R.id.tv_input_cancel);
            mConfirmView = findViewById(R.id.tv_input_confirm);
            setOnClickListener(mCancelView, mConfirmView);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Cancel dismisses. Confirm with an empty (or blank) title only shows a toast; otherwise
         * the trimmed title goes to the listener, which dismisses.
         */
        @Override
        public void onClick(View view) {
            if (view == mCancelView) {
                dismiss();
            } else if (view == mConfirmView) {
                // Trimming means "  shoe  " arrives as "shoe", while "   " becomes empty and is
                // refused by the check below.
                String title = mInputView.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(getContext(), R.string.dlg_add_goods_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no listener, a valid confirm does nothing and the dialog stays open.
                if (mListener != null) {
                    mListener.onConfirm(getDialog(), title);
                }
            }
        }
    }

    public interface OnListener {

        /**
         * 点击确定
         */
        void onConfirm(BaseDialog dialog, String title);
    }
}
