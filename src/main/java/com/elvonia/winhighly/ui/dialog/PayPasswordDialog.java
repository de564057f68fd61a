/*
 * A bottom sheet that takes a 6-digit pay password on a 3-column number pad. Taps on the pad come
 * from KeyboardAdapter into onItemClick, which uses the adapter's view type for the tapped
 * position to ignore the key, delete the last digit, or append the digit at
 * KEYBOARD_TEXT[position] to mRecordList. After each change refreshPassword redraws the dots from
 * the list's size. When the list holds six digits the dialog dismisses and the joined digits go to
 * OnListener.onCompleted. The close view dismisses without reporting anything.
 */
package com.elvonia.winhighly.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvonia.base.BaseAdapter;
import com.elvonia.base.BaseDialog;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppAdapter;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * desc   : 支付密码对话框 (6-digit pay password on a number pad)
 */
public final class PayPasswordDialog {

    /**
     * 支付密码长度
     */
    private static final int PASSWORD_LENGTH = 6;

    /**
     * The builder is also the keypad's item click listener, and mRecordList is the only input
     * state it keeps between taps.
     */
    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener {

        /**
         * Same key order as InputCountDialog: positions 9 and 11 are the blank key and the delete
         * key, the others are digits read by position.
         */
        private static final String[] KEYBOARD_TEXT = {
                "1", "2", "3",
                "4", "5", "6",
                "7", "8", "9",
                "", "0", ""};

        private final TextView mTypeView;
        private final TextView mMoneyView;
        /**
         * Row of password boxes; refreshPassword casts every child to TextView, so each child of
         * this row must be a TextView.
         */
        private final LinearLayout mPasswordView;
        private final TextView mCloseView;
        /**
         * Keypad adapter; onItemClick relies on its getItemViewType to tell digit, blank and
         * delete keys apart.
         */
        private final KeyboardAdapter mAdapter;

        private OnListener mListener;

        /**
         * 用户输入记录列表
         */
        private final LinkedList<String> mRecordList = new LinkedList<>();

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_pay_password);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            // Not cancelable, so the close view and the sixth digit are the two ways this builder
            // dismisses the sheet.
            setCancelable(false);

            mTypeView = findViewById(R.id.tv_pay_password_type);
            mMoneyView = findViewById(R.id.tv_pay_password_money);
            mPasswordView = findViewById(R.id.ll_pay_password_boxes);
            mCloseView = findViewById(R.id.tv_pay_password_close);
            setOnClickListener(mCloseView);

            RecyclerView recyclerView = findViewById(R.id.rv_pay_password_keyboard);
            mAdapter = new KeyboardAdapter(getContext());
            // Twelve items, positions 0 to 11, fill a 4 by 3 grid; positions 9 and 11 must stay in
            // step with the fixed positions in KeyboardAdapter.getItemViewType.
            mAdapter.setData(Arrays.asList(KEYBOARD_TEXT));
            mAdapter.setOnItemClickListener(this);
            // 每行显示 3 列
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recyclerView.setAdapter(mAdapter);
        }

        public Builder setMoney(String money) {
            // The money string is put into the format as given; no number formatting happens here.
            mMoneyView.setText(getContext().getString(R.string.dlg_pay_money_format, money));
            return this;
        }

        /**
         * Shows which way is being paid: 1 微信, 2 支付宝, 3 余额 (米粒), 5 云闪付.
         */
        public Builder setPayType(int payType) {
            // Any code other than 1, 2 and 5 falls to the balance label, so 3 and unknown values
            // such as 0 or 4 all show balance.
            int text;
            switch (payType) {
                case 1:
                    text = R.string.dlg_pay_wechat;
                    break;
                case 2:
                    text = R.string.dlg_pay_alipay;
                    break;
                case 5:
                    text = R.string.dlg_pay_union;
                    break;
                case 3:
                default:
                    text = R.string.dlg_pay_balance;
                    break;
            }
            mTypeView.setText(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Dispatch is by view type, not by key text, so the blank key at position 9 never
            // reaches the digit branch even though its text is "".
            switch (mAdapter.getItemViewType(position)) {
                case KeyboardAdapter.TYPE_EMPTY:
                    break;
                case KeyboardAdapter.TYPE_DELETE:
                    // Delete on an empty list changes nothing but still redraws the boxes.
                    if (!mRecordList.isEmpty()) {
                        mRecordList.removeLast();
                    }
                    refreshPassword();
                    break;
                default:
                    // Digit taps beyond six are ignored.
                    if (mRecordList.size() >= PASSWORD_LENGTH) {
                        break;
                    }
                    // The position indexes KEYBOARD_TEXT directly, e.g. position 10 appends "0"
                    // and position 4 appends "5".
                    mRecordList.add(KEYBOARD_TEXT[position]);
                    refreshPassword();
                    // The sixth digit completes the entry: the dialog closes and the password
                    // goes to the listener.
                    if (mRecordList.size() == PASSWORD_LENGTH) {
                        // Digits are joined in tap order, e.g. taps 1, 2, 3, 4, 5, 6 give
                        // "123456".
                        StringBuilder password = new StringBuilder();
                        for (String text : mRecordList) {
                            password.append(text);
                        }
                        // The dialog is dismissed before the listener is called, so onCompleted
                        // receives an already dismissed dialog.
                        dismiss();
                        if (mListener != null) {
                            mListener.onCompleted(getDialog(), password.toString());
                        }
                    }
                    break;
            }
        }

        /**
         * One dot per digit entered, in the first boxes.
         */
        private void refreshPassword() {
            // Loops over as many boxes as the layout has; with four digits entered, boxes 0 to 3
            // show a dot and the rest are cleared.
            for (int i = 0; i < mPasswordView.getChildCount(); i++) {
                ((TextView) mPasswordView.getChildAt(i)).setText(i < mRecordList.size() ? "●" : "");
            }
        }

        @Override
        public void onClick(View view) {
            // Closing does not clear mRecordList or notify the listener.
            if (view == mCloseView) {
                dismiss();
            }
        }
    }

    private static final class KeyboardAdapter extends AppAdapter<String> {

        /**
         * 普通按钮类型
         */
        private static final int TYPE_NORMAL = 0;
        /**
         * 删除按钮类型
         */
        private static final int TYPE_DELETE = 1;
        /**
         * 空布局类型
         */
        private static final int TYPE_EMPTY = 2;

        private KeyboardAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            // Position table for the keys: 9 is blank, 11 is delete, all others are digits; it
            // must match KEYBOARD_TEXT.
            switch (position) {
                case 9:
                    return TYPE_EMPTY;
                case 11:
                    return TYPE_DELETE;
                default:
                    return TYPE_NORMAL;
            }
        }

        @Override
        public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Delete and blank keys use SimpleHolder with fixed layouts and bind no text; only
            // digit keys show their KEYBOARD_TEXT entry.
            switch (viewType) {
                case TYPE_DELETE:
                    return new SimpleHolder(R.layout.item_pay_password_delete);
                case TYPE_EMPTY:
                    return new SimpleHolder(R.layout.item_pay_password_empty);
                case TYPE_NORMAL:
                default:
                    return new ViewHolder();
            }
        }

        private final class ViewHolder extends AppAdapter<String>.ViewHolder {

            private final TextView mTextView;

            private ViewHolder() {
                super(R.layout.item_pay_password_normal);
                // The item layout's root view is itself the TextView, so the item view is cast
                // directly.
                mTextView = (TextView) getItemView();
            }

            @Override
            public void onBindView(int position) {
                // The item for a position is its KEYBOARD_TEXT string.
                mTextView.setText(getItem(position));
            }
        }
    }

    /**
     * Called once, after the sixth digit and after the dialog is dismissed.
     */
    public interface OnListener {

        /**
         * 6 位密码输入完成
         */
        void onCompleted(BaseDialog dialog, String password);
    }
}
