/*
 * Builds a centered dialog with a title, message, hint and confirm and cancel buttons, using the
 * BaseDialog bottom animation style. The constructor inflates the layout and looks up every view,
 * so each setter can write to its view at once and return the builder for chaining. The confirm
 * and cancel text setters also re-check whether the divider between the buttons should show.
 * Clicks on the two buttons go through onClick to an optional OnListener, which receives the
 * dialog from getDialog().
 */
package com.elvonia.winhighly.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.elvonia.base.BaseDialog;
import com.elvonia.widget.view.SmartTextView;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.aop.SingleClick;
import com.elvonia.winhighly.utils.StringUtils;

public final class SztTradeDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        // 标题
        private SmartTextView tvTitle;
        private SmartTextView tvMessage;
        private SmartTextView tvHint;
        // 确定
        private SmartTextView tvConfirm;
        // 取消
        private SmartTextView tvCancel;
        // 按钮分隔线
        private View views;

        // 监听器
        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_szt_trade);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.CENTER);
            // initView must follow setContentView, because findViewById searches the layout set
            // there and would find nothing before it.
            initView();
        }

        private void initView() {
            // Title and cancel ids come from com.elvonia.dami.R, and onClick must compare
            // against that same class or cancel clicks match nothing.
            tvTitle = findViewById(com.elvonia.dami.R.id.tv_title);
            tvMessage = findViewById(R.id.tv_message);
            tvHint = findViewById(R.id.tv_hint);
            tvConfirm = findViewById(R.id.tv_confirm);
            tvCancel = findViewById(com.elvonia.dami.R.id.tv_cancel);
            views = findViewById(R.id.views);

            // 设置点击监听
            setOnClickListener(tvConfirm, tvCancel);
        }

        public Builder setTitle(int id) {
            return setTitle(getString(id));
        }

        public Builder setTitle(CharSequence text) {
            tvTitle.setText(text);
            return this;
        }

        /**
         * The argument is a color resource id resolved through getResources(), not a raw ARGB
         * value; the other color setters work the same way.
         */
        public Builder setTitleColor(int id) {
            tvTitle.setTextColor(getResources().getColor(id));
            return this;
        }

        public Builder setMessage(int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            tvMessage.setText(text);
            return this;
        }

        public Builder setMessageColor(int id) {
            tvMessage.setTextColor(getResources().getColor(id));
            return this;
        }

        public Builder setHint(int id) {
            return setHint(getString(id));
        }

        public Builder setHint(CharSequence text) {
            tvHint.setText(text);
            return this;
        }

        public Builder setHintColor(int id) {
            tvHint.setTextColor(getResources().getColor(id));
            return this;
        }

        public Builder setConfirm(int id) {
            return setConfirm(getString(id));
        }

        public Builder setConfirm(CharSequence text) {
            // The label is set before the divider check because setButtonLineVisible reads the
            // current text of both buttons.
            tvConfirm.setText(text);
            // 设置按钮线的可见
            setButtonLineVisible();
            return this;
        }

        public Builder setConfirmColor(int id) {
            tvConfirm.setTextColor(getResources().getColor(id));
            return this;
        }

        public Builder setCancel(int id) {
            return setCancel(getString(id));
        }

        public Builder setCancel(CharSequence text) {
            tvCancel.setText(text);
            // 设置按钮线的可见
            setButtonLineVisible();
            return this;
        }

        public Builder setCancelColor(int id) {
            tvCancel.setTextColor(getResources().getColor(id));
            return this;
        }

        /**
         * The divider shows only while both button labels are non-empty, and until either text
         * setter runs it keeps its layout visibility. For example, setConfirm("OK") with an empty
         * cancel label hides it, and a later setCancel("No") shows it; setting either label to ""
         * hides it again.
         */
        public void setButtonLineVisible() {
            if (StringUtils.isNotEmpty(tvConfirm.getText().toString()) && StringUtils.isNotEmpty(tvCancel.getText().toString())) {
                views.setVisibility(View.VISIBLE);
            } else {
                views.setVisibility(View.GONE);
            }
        }

        /**
         * With no listener set, both button clicks do nothing.
         */
        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Neither branch dismisses the dialog here; the listener gets the dialog and decides
            // whether to close it.
            int viewId = view.getId();
            if (viewId == R.id.tv_confirm) {
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }
            } else if (viewId == com.elvonia.dami.R.id.tv_cancel) {
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }

    /**
     * onCancel has an empty default, so a caller only has to implement onConfirm.
     */
    public interface OnListener {

        /**
         * 点击确定时回调
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {
        }
    }
}
