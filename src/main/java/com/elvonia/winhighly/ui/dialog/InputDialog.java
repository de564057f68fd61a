package com.elvonia.winhighly.ui.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvonia.base.BaseDialog;
import com.elvonia.winhighly.R;

import java.util.regex.Pattern;

/**
 * desc   : 输入对话框 (title, one text field limited by a regex, cancel / confirm)
 */
public final class InputDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final TextView mTitleView;
        private final EditText mInputView;
        private final TextView mCancelView;
        private final TextView mConfirmView;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_input);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);

            mTitleView = findViewById(R.id.tv_input_title);
            mInputView = findViewById(R.id.et_input_content);
            mCancelView = findViewById(R.id.tv_input_cancel);
            mConfirmView = findViewById(R.id.tv_input_confirm);
            setOnClickListener(mCancelView, mConfirmView);
        }

        public Builder setTitle(String text) {
            mTitleView.setText(text);
            return this;
        }

        /**
         * Puts the text in the field with the cursor at its end. The regex filter (if set before)
         * applies to this text too.
         */
        public Builder setContent(String text) {
            mInputView.setText(text);
            mInputView.setSelection(mInputView.getText().length());
            return this;
        }

        /**
         * Typing is refused when the whole text would no longer match the regex, e.g. with
         * "[1-9x]\\d*" a leading 0 or a letter after the first place cannot be typed. Deleting is
         * always allowed, so the field can be emptied.
         */
        public Builder setInputRegex(String regex) {
            final Pattern pattern = Pattern.compile(regex);
            mInputView.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
                    if (end - start == 0) {
                        return null;
                    }
                    String result = dest.subSequence(0, dstart).toString()
                            + source.subSequence(start, end)
                            + dest.subSequence(dend, dest.length());
                    return pattern.matcher(result).matches() ? null : "";
                }
            }});
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Cancel dismisses. Confirm hands the text on and leaves dismissing to the listener.
         */
        @Override
        public void onClick(View view) {
            if (view == mCancelView) {
                dismiss();
            } else if (view == mConfirmView) {
                if (mListener != null) {
                    mListener.onConfirm(getDialog(), mInputView.getText().toString());
                }
            }
        }
    }

    public interface OnListener {

        /**
         * 点击确定
         */
        void onConfirm(BaseDialog dialog, String content);
    }
}
