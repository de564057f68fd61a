/*
 * Binds chain manager records into a row layout supplied by the caller. Order code, proportion,
 * goods title, user name, name, chain code and height are copied straight into text views without
 * formatting. Some ids come from the com.elvonia.dami R class, so the layout has to use those ids.
 */
package com.elvonia.winhighly.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.ChainManagerBean;

import java.util.List;

public final class ChainManagerAdapter extends BaseQuickAdapter<ChainManagerBean.ChainManagerListBean, BaseViewHolder> {

    public ChainManagerAdapter(int layoutResId, List<ChainManagerBean.ChainManagerListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChainManagerBean.ChainManagerListBean item) {
        helper.setText(R.id.tv_num, item.getOrder_code());
        helper.setText(R.id.tv_pro, item.getProportion());
        helper.setText(com.elvonia.dami.R.id.tv_title, item.getGoods_title());
        helper.setText(com.elvonia.dami.R.id.tv_user_name, item.getUser_name());
        helper.setText(com.elvonia.dami.R.id.tv_name, item.getName());
        helper.setText(R.id.tv_chain_code, item.getChain_code());
        helper.setText(R.id.tv_chain_height, item.getHeight());
    }
}
