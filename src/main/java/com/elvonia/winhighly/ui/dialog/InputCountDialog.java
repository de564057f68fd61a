/*
 * Collects a number of up to four digits from a three-column on-screen keypad and reports the
 * running value to a listener after each keypress. The Builder owns the digit list and the cancel
 * and confirm views. KeyboardAdapter lays out the twelve keys and reports which kind of key each
 * position is, so onItemClick can treat the blank key, the delete key and the digit keys
 * differently. The confirm view only closes the dialog, so callers take the value from the last
 * onChange call.
 */
package com.elvonia.winhighly.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvonia.base.BaseAdapter;
import com.elvonia.base.BaseDialog;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.aop.SingleClick;
import com.elvonia.winhighly.app.AppAdapter;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * desc   : 数字键盘输入数量对话框
 */
public final class InputCountDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener {

        /**
         * Keys in grid order; position 9 is a blank cell and position 11 is drawn as the delete
         * key, so their empty strings are never appended to the input.
         */
        private static final String[] KEYBOARD_TEXT = {
                "1", "2", "3",
                "4", "5", "6",
                "7", "8", "9",
                "", "0", ""};

        /**
         * 取消按钮
         */
        private final TextView tvCancel;
        /**
         * 完成按钮
         */
        private final TextView tvConfirm;


        /**
         * 自动取消
         */
        private boolean mAutoDismiss = true;

        private final RecyclerView mRecyclerView;

        private final KeyboardAdapter mAdapter;

        /**
         * 输入监听
         */
        private OnListener mListener;

        /**
         * 用户输入记录列表
         */
        private final LinkedList<String> mRecordList = new LinkedList<>();

        private RecyclerView rvPayList;

        /**
         * Outside cancellation is turned off, so the cancel and confirm views are the ways to
         * close the dialog from its own UI.
         */
        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_input_count_dialog);
            setCancelable(false);
            setBackgroundDimEnabled(false);

            tvCancel = findViewById(com.elvonia.dami.R.id.tv_cancel);
            tvConfirm = findViewById(R.id.tv_confirm);
            setOnClickListener(tvCancel);
            setOnClickListener(tvConfirm);
            mRecyclerView = findViewById(R.id.rv_pay_list);
            mAdapter = new KeyboardAdapter(getContext());
            // Adapter positions match KEYBOARD_TEXT indexes, which onItemClick relies on when it
            // reads KEYBOARD_TEXT[position].
            mAdapter.setData(Arrays.asList(KEYBOARD_TEXT));
            mAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mAdapter);
        }

        public Builder setAutoDismiss(boolean auto) {
            mAutoDismiss = auto;
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // The view type depends only on the position, so it identifies the key without reading
            // its label.
            switch (mAdapter.getItemViewType(position)) {
                case KeyboardAdapter.TYPE_EMPTY:
                    // 空的 Item
                    break;
                // Removes the last digit if there is one and reports the rest, e.g. "125" becomes
                // "12"; pressing delete on an empty list still reports "".
                case KeyboardAdapter.TYPE_DELETE:
                    // 删除按钮
                    if (mRecordList.size() != 0) {
                        mRecordList.removeLast();
                    }

                    StringBuilder mStr = new StringBuilder();
                    for (String text : mRecordList) {
                        mStr.append(text);
                    }
                    if (mListener == null) {
                        return;
                    }
                    mListener.onChange(getDialog(), mStr.toString());

                    break;
                default:
                    // The cap turns a fifth digit into a no-op, but the listener is still called
                    // with the unchanged value, e.g. "1234" stays "1234".
                    if (mRecordList.size() < 4) {
                        // 判断长度小于 4 时才能添加
                        mRecordList.add(KEYBOARD_TEXT[position]);
                    }
                    // The list cannot be empty here, because a digit was just added or it already
                    // held four. A leading "0" is dropped at once, so typing 0 then 7 gives "7",
                    // while 7 then 0 gives "70".
                    if (mRecordList.getFirst().equals("0")) {
                        // 去掉开头的 0
                        mRecordList.remove(0);
                    }
                    StringBuilder mBuilder = new StringBuilder();
                    for (String text : mRecordList) {
                        mBuilder.append(text);
                    }

                    if (mListener == null) {
                        return;
                    }
                    mListener.onChange(getDialog(), mBuilder.toString());
            }
        }

        /**
         * Cancel dismisses only when auto-dismiss is on and then notifies onCancel; confirm always
         * dismisses and calls no listener method.
         */
        @SingleClick
        @Override
        public void onClick(View view) {
            if (view == tvCancel) {
                if (mAutoDismiss) {
                    dismiss();
                }

                if (mListener == null) {
                    return;
                }
                mListener.onCancel(getDialog());
            } else if (view == tvConfirm) {
                // 完成输入，关闭对话框
                dismiss();
            }
        }


        /**
         * Splits the text into single-character entries appended to the record list, so later
         * keypresses extend or trim this preset value; the listener is not notified here.
         */
        public Builder setData(String pwd) {
            char[] mChars = pwd.toCharArray();
            for (int i = 0; i < mChars.length; i++) mRecordList.add(mChars[i] + "");
            return this;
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
        protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
            // 每行显示 3 列
            return new GridLayoutManager(getContext(), 3);
        }

        /**
         * Positions 9 and 11 are the bottom-left and bottom-right cells of the three-column grid;
         * every other position is a digit key.
         */
        @Override
        public int getItemViewType(int position) {
            switch (position) {
                case 9:
                    return TYPE_EMPTY;
                case 11:
                    return TYPE_DELETE;
                default:
                    return TYPE_NORMAL;
            }
        }

        /**
         * The delete and blank keys use fixed layouts with no bound text; only digit keys get a
         * holder that shows their label.
         */
        @Override
        public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
                mTextView = (TextView) getItemView();
            }

            /**
             * The item view itself is the TextView, so the key label is set on it directly.
             */
            @Override
            public void onBindView(int position) {
                mTextView.setText(getItem(position));
            }
        }
    }

    /**
     * onCancel has an empty default, so implementers only have to provide onChange.
     */
    public interface OnListener {

        /**
         * 点击取消
         */
        default void onCancel(BaseDialog dialog) {}

        /**
         * 输入内容发生改变
         */
        void onChange(BaseDialog dialog, String password);
    }
}
