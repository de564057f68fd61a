/*
 * Shows a bottom payment sheet for buying a membership. It reuses the pay-type layout with the
 * balance and union options hidden, so WeChat and Alipay are the two choices shown. The caller
 * sets the amount text and a listener, and the confirm button turns the checked radio button into
 * a numeric buy type for that listener.
 */
package com.elvonia.winhighly.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvonia.base.BaseDialog;
import com.elvonia.winhighly.R;

/**
 * desc   : 会员开通支付方式 (membership purchase). Buy types: 1 WeChat, 2 Alipay
 * (3 is taken by the activation code, see ActivateMemberActivity).
 */
public final class CharePayDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final TextView mMoneyView;
        private final RadioGroup mTypeGroup;
        private final TextView mCloseView;
        private final Button mConfirmView;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            // Same sheet as SelectPayTypeDialog, with only WeChat and Alipay.
            setContentView(R.layout.dialog_pay_type);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);

            mMoneyView = findViewById(R.id.tv_pay_money);
            mTypeGroup = findViewById(R.id.rg_pay_type);
            // These options are only hidden: they stay in the group but can't be tapped while
            // gone.
            findViewById(R.id.rb_pay_balance).setVisibility(View.GONE);
            findViewById(R.id.rb_pay_union).setVisibility(View.GONE);
            mCloseView = findViewById(R.id.tv_pay_close);
            mConfirmView = findViewById(R.id.btn_pay_confirm);
            setOnClickListener(mCloseView, mConfirmView);
        }

        public Builder setPayMoney(String money) {
            // The amount goes into the dlg_pay_money_format string as given, with no number
            // formatting.
            mMoneyView.setText(getContext().getString(R.string.dlg_pay_money_format, money));
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Close dismisses. Pay dismisses, then reports the checked buy type.
         */
        @Override
        public void onClick(View view) {
            if (view == mCloseView) {
                dismiss();
            } else if (view == mConfirmView) {
                // The sheet is dismissed before reporting, so the listener runs with it already
                // closed.
                dismiss();
                if (mListener != null) {
                    // Alipay maps to 2; any other state, including no button checked, maps to 1.
                    mListener.onSelected(mTypeGroup.getCheckedRadioButtonId() == R.id.rb_pay_alipay ? 2 : 1);
                }
            }
        }
    }

    public interface OnListener {

        /**
         * @param buyType 1 微信, 2 支付宝
         */
        void onSelected(int buyType);
    }
}
