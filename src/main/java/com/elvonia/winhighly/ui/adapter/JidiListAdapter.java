/*
 * Binds shop search results to the search list row: the shop image through Glide, the shop name,
 * and the distance text from getJuli shown as supplied.
 */
package com.elvonia.winhighly.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.SearchComprehensiveBean;
import com.elvonia.winhighly.http.glide.GlideApp;

import java.util.List;

public class JidiListAdapter extends BaseQuickAdapter<SearchComprehensiveBean.SearchListBean, BaseViewHolder> {

    public JidiListAdapter(List<SearchComprehensiveBean.SearchListBean> data) {
        super(R.layout.adapter_item_search_jd_list, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SearchComprehensiveBean.SearchListBean shopBean) {
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.imageView);
        GlideApp.with(getContext()).load(shopBean.getShop_images()).into(imageView);
        baseViewHolder.setText(com.elvonia.dami.R.id.tv_title, shopBean.getShop_name());
        baseViewHolder.setText(R.id.tv_distance, shopBean.getJuli());
    }
}
