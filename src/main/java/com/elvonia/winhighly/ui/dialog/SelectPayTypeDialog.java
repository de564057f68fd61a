/*
 * A bottom sheet for choosing how to pay an order, showing the amount and four radio choices.
 * Callers may hide the balance and UnionPay choices; hiding the checked one moves the check to
 * WeChat. Pay dismisses and maps the checked radio id to a numeric pay type for
 * OnListener.onSelected, while close only dismisses.
 */
package com.elvonia.winhighly.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvonia.base.BaseDialog;
import com.elvonia.winhighly.R;

/**
 * desc   : 选择支付方式 (order payment). Pay types: 1 WeChat, 2 Alipay, 3 balance (米粒), 5 UnionPay.
 */
public final class SelectPayTypeDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final TextView mMoneyView;
        /**
         * The group keeps at most one choice checked; getPayType reads its checked id.
         */
        private final RadioGroup mTypeGroup;
        /**
         * WeChat is never hidden by this builder, which is why it serves as the fallback choice.
         */
        private final RadioButton mWechatView;
        private final RadioButton mAlipayView;
        private final RadioButton mBalanceView;
        private final RadioButton mUnionView;
        private final TextView mCloseView;
        private final Button mConfirmView;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_pay_type);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);

            mMoneyView = findViewById(R.id.tv_pay_money);
            mTypeGroup = findViewById(R.id.rg_pay_type);
            mWechatView = findViewById(R.id.rb_pay_wechat);
            mAlipayView = findViewById(R.id.rb_pay_alipay);
            mBalanceView = findViewById(R.id.rb_pay_balance);
            mUnionView = findViewById(R.id.rb_pay_union);
            mCloseView = findViewById(R.id.tv_pay_close);
            mConfirmView = findViewById(R.id.btn_pay_confirm);
            setOnClickListener(mCloseView, mConfirmView);
        }

        public Builder setPayMoney(String money) {
            // Uses the same money format string as PayPasswordDialog, with the amount inserted as
            // given.
            mMoneyView.setText(getContext().getString(R.string.dlg_pay_money_format, money));
            return this;
        }

        /**
         * 是否显示余额 (米粒) 支付
         */
        public Builder isVisibleYue(boolean visible) {
            // E.g. isVisibleYue(false) while balance is checked hides it and checks WeChat, so pay
            // then reports 1.
            return setTypeVisible(mBalanceView, visible);
        }

        /**
         * 是否显示云闪付
         */
        public Builder isVisibleYun(boolean visible) {
            return setTypeVisible(mUnionView, visible);
        }

        /**
         * Hiding the checked choice moves the check back to WeChat, which is always shown.
         */
        private Builder setTypeVisible(RadioButton view, boolean visible) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (!visible && view.isChecked()) {
                // Checking a RadioButton inside its RadioGroup unchecks the group's previous
                // choice.
                mWechatView.setChecked(true);
            }
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Close dismisses. Pay dismisses, then reports the checked type.
         */
        @Override
        public void onClick(View view) {
            if (view == mCloseView) {
                dismiss();
            } else if (view == mConfirmView) {
                // Dismissal comes before the type is reported to the listener.
                dismiss();
                if (mListener != null) {
                    mListener.onSelected(getPayType());
                }
            }
        }

        private int getPayType() {
            // getCheckedRadioButtonId returns -1 when nothing is checked; that case falls through
            // to 1 just as WeChat does.
            int checkedId = mTypeGroup.getCheckedRadioButtonId();
            if (checkedId == mAlipayView.getId()) {
                return 2;
            } else if (checkedId == mBalanceView.getId()) {
                return 3;
            } else if (checkedId == mUnionView.getId()) {
                return 5;
            }
            // WeChat, or no choice checked.
            return 1;
        }
    }

    public interface OnListener {

        /**
         * @param payType 1 微信, 2 支付宝, 3 余额 (米粒), 5 云闪付
         */
        void onSelected(int payType);
    }
}
