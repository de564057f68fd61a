/*
 * Shows a bottom sheet listing EnterpriseTypeBean items as wrapping tags and lets the user pick
 * one or several of them. The Builder constructor sets up the layout, flow layout manager and
 * adapter, and the chained setters then supply the items and the selection rules. Selection lives
 * on the beans themselves through setSelect, while selectSize counts picks in multi-select mode.
 * Confirm gathers the selected beans in list order and hands them to the listener together with
 * the dialog.
 */
package com.elvonia.winhighly.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.toast.ToastUtils;
import com.elvonia.base.BaseDialog;
import com.elvonia.dami.R;
import com.elvonia.winhighly.bean.EnterpriseTypeBean;
import com.elvonia.winhighly.widget.FlowLayoutManager;

import java.util.ArrayList;
import java.util.List;

public final class BusinessInfoEditTypeDialog {

    public static final class Builder extends BaseDialog.Builder<Builder>
             {

        private final BusinessInfoEditTypeAdapter mAdapter;


        // 自动适应的流式布局管理
        private RecyclerView recyclerview;
        private TextView tvConfirm;
        /**
         * A running counter, never recounted from the data; setSelectSize seeds it so it matches
         * beans already marked selected.
         */
        private int selectSize = 0;
        /**
         * Defaults to 0, so in multi-select mode without selectMax every tap on an unselected tag
         * hits the limit and shows the toast.
         */
        private int selectMax = 0;
        private List<EnterpriseTypeBean> selectList;
        private boolean isSingle;
        public Builder(Context context) {
            super(context);

            setContentView(com.elvonia.winhighly.R.layout.business_info_edit_type_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);

            recyclerview = (RecyclerView)findViewById(R.id.recyclerview);
            tvConfirm = (TextView) findViewById(com.elvonia.winhighly.R.id.tv_confirm);

            setOnClickListener(tvConfirm);
            selectList = new ArrayList<>();

            recyclerview.setLayoutManager(new FlowLayoutManager());
            mAdapter = new BusinessInfoEditTypeAdapter(com.elvonia.winhighly.R.layout.business_info_edit_type_adapter,new ArrayList<>());
            recyclerview.setAdapter(mAdapter);

            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int i) {
                    EnterpriseTypeBean enterpriseTypeBean = (EnterpriseTypeBean) adapter.getItem(i);
                    // Single mode matches by reference: the tapped bean becomes the only selected
                    // one, and tapping it again keeps it selected. selectSize is left alone.
                    if(isSingle){
                        for(EnterpriseTypeBean item : mAdapter.getData()){
                            if(enterpriseTypeBean == item){
                                item.setSelect(true);
                            }else{
                                item.setSelect(false);
                            }
                        }
                    }else{
                        if(enterpriseTypeBean.isSelect()){
                            selectSize -- ;
                            enterpriseTypeBean.setSelect(false);
                        }else{
                            // With selectMax 3 and three already picked, a fourth tap shows the
                            // toast and changes nothing; deselecting one lowers the count to 2 and
                            // frees a slot.
                            if(selectSize == selectMax){
                                ToastUtils.show("最多选择"+selectMax+"个");
                            }else{
                                selectSize ++ ;
                                enterpriseTypeBean.setSelect(true);
                            }
                        }
                    }
                    // Refreshes every row because single mode may have cleared several other tags.
                    adapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * The beans' own select flags decide which tags start highlighted.
         */
        public Builder setData(List<EnterpriseTypeBean> listArray) {
            mAdapter.setNewInstance(listArray);
            return this;
        }


        public Builder selectMax(int max){
            this.selectMax = max;
            return this;
        }
        public Builder selectSingle(boolean isSingle){
            this.isSingle = isSingle;
            return this;
        }
        /**
         * Counts comma-separated pieces: null or empty gives 0 and "4,9" gives 2. Trailing empty
         * pieces are dropped by split, so "4,9," also gives 2.
         */
        public Builder setSelectSize(String ids){
            if(TextUtils.isEmpty(ids)){
                selectSize = 0;
            }else{
                selectSize = ids.split(",").length;
            }
            return this;
        }



        private OnListener mListener;

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Only the confirm view is handled. Without a listener, confirming does nothing, and
            // the builder never dismisses here; the listener gets the dialog to do that.
            if(view == tvConfirm){
                if(mListener!= null){
                    // Rebuilt on each confirm, so repeated confirms never carry over stale
                    // entries.
                    selectList = new ArrayList<>();
                    for(EnterpriseTypeBean enterpriseTypeBean:mAdapter.getData()){
                        if(!enterpriseTypeBean.isSelect()) {continue;}
                        selectList.add(enterpriseTypeBean);
                    }
                    mListener.onConfirm(getDialog(),selectList);
                }
            }
        }
    }

    public interface OnListener {
        /**
         * 点击确定时回调
         */
        void onConfirm(BaseDialog dialog, List<EnterpriseTypeBean> data);
        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
    public static final class BusinessInfoEditTypeAdapter extends BaseQuickAdapter<EnterpriseTypeBean, BaseViewHolder>{

        public BusinessInfoEditTypeAdapter(int layoutResId, List<EnterpriseTypeBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, EnterpriseTypeBean item) {
            TextView tags = helper.getView(R.id.tv_title);
            // mutate() keeps the alpha change on this tag's own background rather than on drawable
            // state shared with other tags; 120 of 255 makes it partly transparent.
            tags.getBackground().mutate().setAlpha(120);

            tags.setText(item.getName());
            // The selected state lets a state-based background or text colour show which tags are
            // picked.
            tags.setSelected(item.isSelect());
        }
    }
}
