/*
 * Shows goods attached to an article: a Glide-loaded thumbnail, the goods name and the price
 * prefixed with ¥ in the experience-value view.
 */
package com.elvonia.winhighly.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.ArticleInfoBean;
import com.elvonia.winhighly.http.glide.GlideApp;

/**
 *    desc   : 新的文章商品列表
 */
public class NewArticleGoodsListAdapter extends BaseQuickAdapter<ArticleInfoBean.GoodsListDTO, BaseViewHolder> {

    /**
     * No data list is passed here, so items are supplied later through the base adapter's data
     * methods.
     */
    public NewArticleGoodsListAdapter() {
        super(R.layout.adapter_item_article_goods);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ArticleInfoBean.GoodsListDTO goodsListDTO) {
        ImageView ivIcon = (ImageView) baseViewHolder.getView(com.elvonia.dami.R.id.iv_avatar);
        GlideApp.with(getContext()).load(goodsListDTO.getThumb()).into(ivIcon);

        baseViewHolder.setText(R.id.tv_item_name,goodsListDTO.getGood_name());
        baseViewHolder.setText(R.id.tvExperienceValue,"¥" + goodsListDTO.getPrice());
    }
}
