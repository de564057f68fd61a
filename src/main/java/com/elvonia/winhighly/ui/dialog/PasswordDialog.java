/*
 * Shows a centered password prompt with an input field, cancel and OK buttons and a
 * forgot-password link, and forwards each tap to an OnListener. The builder never dismisses the
 * dialog itself; the listener receives the dialog and decides whether to close it. Until a
 * listener is set, taps on all three views do nothing.
 */
package com.elvonia.winhighly.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.elvonia.base.BaseDialog;
import com.elvonia.winhighly.R;

public final class PasswordDialog{

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        /**
         * 提示文本
         */
        private TextView tvTitle;

        /**
         * 输入密码
         */
        private EditText editPwd;

        /**
         * 忘记密码提示
         */
        private TextView tvForgetPwd;

        /**
         *  取消
         */
        private Button btnBack;

        /**
         *  确定
         */
        private Button btnOk;

        /**
         * 按钮事件监听
         */
        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.password_dialog);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);

            initView();
        }

        private void initView(){
            tvTitle = findViewById(com.elvonia.dami.R.id.tv_title);
            editPwd = findViewById(com.elvonia.dami.R.id.edit_pwd);
            tvForgetPwd = findViewById(com.elvonia.dami.R.id.tv_forget_pwd);
            btnBack = findViewById(R.id.btnBack);
            btnOk = findViewById(R.id.btnOk);
            setOnClickListener(btnBack);
            setOnClickListener(btnOk);
            setOnClickListener(tvForgetPwd);
        }

        /**
         * The resource overloads resolve the string and delegate, so both forms share one code
         * path.
         */
        public Builder setTitle(@StringRes int resId) {
            return setTitle(getString(resId));
        }

        public Builder setTitle(CharSequence text) {
            tvTitle.setText(text);
            return this;
        }

        public Builder setMessage(@StringRes int resId) {
            return setMessage(getString(resId));
        }

        /**
         * The message becomes the field's hint rather than body text, so it shows only while the
         * field is empty.
         */
        public Builder setMessage(CharSequence text) {
            editPwd.setHint(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * The listener check comes first, so no tap has any effect until setListener has been
         * called.
         */
        @Override
        public void onClick(View view) {
            if (mListener == null) {
                return;
            }
            if (view == btnBack) {
                mListener.onCancel(getDialog());
            } else if (view == btnOk) {
                // Leading and trailing spaces are stripped, so "  abc " arrives as "abc" and an
                // all-blank entry arrives as "".
                mListener.onConfirm(getDialog(), editPwd.getText().toString().trim());
            }else if(view == tvForgetPwd) {
                mListener.onForgetPwd(getDialog());
            }
        }
    }


    /**
     * 密码监听
     */
    public interface OnListener {

        /**
         * 确定按钮被点击了
         */
        void onConfirm(BaseDialog dialog, String content);

        /**
         * 忘记密码
         */
        void onForgetPwd(BaseDialog dialog);

        /**
         * 取消按钮被点击了
         */
        default void onCancel(BaseDialog dialog) {}

    }
}
