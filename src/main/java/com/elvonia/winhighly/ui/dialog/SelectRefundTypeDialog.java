/*
 * Shows a dialog of four refund reasons and keeps at most one of them chosen. When the confirm
 * button is pressed, it passes the chosen code and its text to a listener. Row clicks and the
 * preset from setSelected both go through switchPayType, which stores the code and text and marks
 * only the matching icon selected. Confirm then reads that stored pair.
 */
package com.elvonia.winhighly.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.hjq.shape.view.ShapeButton;
import com.elvonia.base.BaseDialog;
import com.elvonia.winhighly.R;

public class SelectRefundTypeDialog {

    /**
     * Receives the code and text last stored by switchPayType; row clicks produce codes 1 to 4.
     */
    public interface OnListener {

        void onSelected(int payType, String payTypeStr);
    }

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        /**
         * 0 means no reason has been chosen yet, and confirm will not proceed while it stays 0.
         */
        private int mSelectType = 0;
        private String mSelectDes;
        private OnListener mListener;

        private LinearLayout llPayYinLian;
        private LinearLayout llPayAli;
        private LinearLayout llPayMili;
        private LinearLayout llPayWeachat;
        private ImageView imgYinLianPay;
        private ImageView imgAliPay;
        private ImageView img_wechat_pay, img_mi_pay;
        private ShapeButton btnConfirPay;

        public Builder(Activity activity) {
            super(activity);

            setContentView(R.layout.dialog_select_refund_type);


            llPayYinLian = (LinearLayout) findViewById(R.id.ll_pay_yinlian);
            llPayAli = (LinearLayout) findViewById(R.id.ll_pay_ali);
            llPayMili = (LinearLayout) findViewById(R.id.ll_pay_mili);
            llPayWeachat = (LinearLayout) findViewById(R.id.ll_pay_wechat);
            imgYinLianPay = (ImageView) findViewById(R.id.img_yinlian_pay);
            imgAliPay = (ImageView) findViewById(R.id.img_ali_pay);
            img_mi_pay = (ImageView) findViewById(R.id.img_mi_pay);
            img_wechat_pay = (ImageView) findViewById(R.id.img_wechat_pay);
            btnConfirPay = (ShapeButton) findViewById(R.id.btn_confirm_pay);


            // The Builder handles these clicks in onClick. Only the four rows and the confirm
            // button are registered here, not the icons.
            setOnClickListener(llPayYinLian, llPayAli, btnConfirPay,llPayMili,llPayWeachat);
        }

        /**
         * Preselects a reason before the dialog is shown, and -1 leaves nothing chosen. Codes
         * other than 1 to 4 are still stored but mark no icon.
         */
        public Builder setSelected(int payType, String payTypeStr) {
            if (-1 == payType) {
                return this;
            }

            switchPayType(payType, payTypeStr);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {


            switch (view.getId()) {
                case R.id.ll_pay_yinlian:
                    switchPayType(2, "未按规定时间发货");
                    break;
                case R.id.ll_pay_ali:
                    switchPayType(3, "不喜欢，不想要");
                    break;
                // With no listener set, pressing confirm does nothing and does not close the
                // dialog. With a listener but no reason chosen, a toast appears and the dialog
                // stays open. Otherwise the listener is called first and the dialog is dismissed
                // after it.
                case R.id.btn_confirm_pay:
                    if (null != mListener) {
                        if (0 == mSelectType) {
                            ToastUtils.showShort(getString(R.string.str_select_refund_type));
                            return;
                        }
                        mListener.onSelected(mSelectType, mSelectDes);
                        dismiss();
                    }
                    break;
                case R.id.ll_pay_mili://无货
                    switchPayType(1, "无货");
                    break;
                case R.id.ll_pay_wechat://其他
                    switchPayType(4, "其他");
                    break;

            }
        }

        /**
         * Stores the pair that confirm will report, then selects exactly one icon: 1 the mili row,
         * 2 the yinlian row, 3 the ali row, 4 the wechat row. Each branch clears the other three
         * icons so a previous choice never stays lit.
         */
        private void switchPayType(int payType, String payTypeStr) {
            mSelectType = payType;
            mSelectDes = payTypeStr;

            if (2 == payType) {
                imgYinLianPay.setSelected(true);
                imgAliPay.setSelected(false);
                img_mi_pay.setSelected(false);
                img_wechat_pay.setSelected(false);

            } else if (3 == payType) {
                imgAliPay.setSelected(true);
                imgYinLianPay.setSelected(false);
                img_mi_pay.setSelected(false);
                img_wechat_pay.setSelected(false);
            } else if (1 == payType) {
                img_mi_pay.setSelected(true);
                imgYinLianPay.setSelected(false);
                imgAliPay.setSelected(false);
                img_wechat_pay.setSelected(false);
            } else if (4 == payType) {
                img_wechat_pay.setSelected(true);
                img_mi_pay.setSelected(false);
                imgYinLianPay.setSelected(false);
                imgAliPay.setSelected(false);
            }
        }
    }
}
