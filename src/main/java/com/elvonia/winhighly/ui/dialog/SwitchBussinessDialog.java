/*
 * Shows a bottom sheet listing companies as selectable rows, in single or multiple selection mode.
 * On confirm it hands the rows whose select flag is set to a listener. Selection state lives on
 * each CompanyListBean, and row taps change those flags and rebind the list. The adapter can also
 * highlight rows whose xm_id matches a given id, but only until the first tap; after that only the
 * flags decide what is shown.
 */
package com.elvonia.winhighly.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.base.BaseDialog;
import com.elvonia.dami.R;
import com.elvonia.winhighly.bean.CompanyListBean;

import java.util.ArrayList;
import java.util.List;

public final class SwitchBussinessDialog {

    public static final class Builder extends BaseDialog.Builder<Builder>{
        private TextView tvConfirm;
        private TextView tvDialogTitle;
        private List<CompanyListBean> selectList;
        private RecyclerView recyclerview;
        /**
         * Its list is replaced by setData, and both the tap handler and confirm read it through
         * getData.
         */
        private final BusinessInfoEditTypeAdapter mAdapter;
        /**
         * Defaults to false, meaning multiple selection. It is read at tap time, so selectSingle
         * can be called any time before the user taps.
         */
        private boolean isSingle;

        public Builder(Context context) {
            super(context);

            setContentView(com.elvonia.winhighly.R.layout.switch_business_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);

            recyclerview = findViewById(R.id.recyclerview);
            tvConfirm = findViewById(com.elvonia.winhighly.R.id.tv_confirm);
            tvDialogTitle = findViewById(com.elvonia.winhighly.R.id.tv_dialog_title);
            setOnClickListener(tvConfirm);
            selectList = new ArrayList<>();

            recyclerview.setLayoutManager(new LinearLayoutManager(context));
            mAdapter =  new BusinessInfoEditTypeAdapter(com.elvonia.winhighly.R.layout.dialog_item_swich_business,  new ArrayList<>());
            recyclerview.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                CompanyListBean item = (CompanyListBean) adapter.getItem(position);
                // Single mode keeps exactly the tapped row selected, comparing by reference.
                // Outside single mode a tap toggles the tapped row's state.
                if (isSingle){
                    List<CompanyListBean> data = mAdapter.getData();
                    for (CompanyListBean datum : data) {
                        if (item == datum){
                            datum.setSelect(true);
                        }else{
                            datum.setSelect(false);
                        }
                    }
                }else if (item != null){
                    item.setSelect(!item.isSelect());
                }
                // Turns off the xm_id highlight before the rebind below, so from here on only the
                // flags decide which rows look selected.
                mAdapter.refresh(true);
                adapter.notifyDataSetChanged();
            });
        }

        /**
         * xm_id only affects which rows look selected before the first tap and sets no row's
         * select flag. Confirming without a tap therefore reports only rows whose flag was already
         * set in the given data.
         */
        public Builder setData(List<CompanyListBean> data,String xm_id){
            mAdapter.setXmId(xm_id);
            mAdapter.setNewInstance(data);
            return this;
        }

        /**
         * true 单选  iffalse 多选
         *
         * @param single true 单选  iffalse 多选
         * @return {@link SwitchBussinessDialog.Builder }
         */
        public Builder selectSingle(boolean single){
            isSingle = single;
            return this;
        }

        private OnListener mListener;

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setDialogTitle(String dialogTitle){
            // An empty or null title hides the title view.
            if (TextUtils.isEmpty(dialogTitle)){
                tvDialogTitle.setVisibility(View.GONE);
            }else {
                tvDialogTitle.setVisibility(View.VISIBLE);
                tvDialogTitle.setText(dialogTitle);
            }
            return this;
        }

        @Override
        public void onClick(View view) {
            // Without a listener, confirm does nothing. The dialog is not dismissed here; the
            // listener receives it and decides.
            if (view == tvConfirm) {
                if (mListener != null) {
                    // A fresh list is built on each confirm, in adapter order, so a list handed
                    // out earlier is not changed by a later confirm.
                    selectList = new ArrayList<>();
                    List<CompanyListBean> data = mAdapter.getData();
                    for (CompanyListBean datum : data) {
                        if (datum.isSelect()){
                            selectList.add(datum);
                        }
                    }
                    mListener.onConfirm(getDialog(), selectList);
                }
            }
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog, List<CompanyListBean> data);

        /**
         * Optional, and the default does nothing.
         */
        default void onCancel(BaseDialog dialog) {}
    }

    public static final class BusinessInfoEditTypeAdapter extends BaseQuickAdapter<CompanyListBean, BaseViewHolder> {

        private String xmId = "";
        /**
         * Stays false until the first tap calls refresh(true). refresh is the only setter, and the
         * builder only ever passes true.
         */
        private boolean selectionChanged  = false ;
        public BusinessInfoEditTypeAdapter(int layoutResId, List<CompanyListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, CompanyListBean item) {
            TextView view = helper.getView(R.id.tv_title);
            view.setText(item.getName());
            // The flag sets the state first, and the xm_id check below can only add a highlight,
            // never clear one.
            view.setSelected(item.isSelect());
            if (!selectionChanged && xmId.equals(item.getXm_id())){
                view.setSelected(true);
            }
        }

        public void setXmId(String xmId) {
            this.xmId = xmId;
        }

        public void refresh(boolean selectionChanged){
            this.selectionChanged = selectionChanged;
        }
    }
}
