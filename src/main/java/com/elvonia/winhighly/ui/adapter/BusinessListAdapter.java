/*
 * Shows goods and shops in one list, both built from the RecoGoodsDTO type. The multi-type
 * delegate picks the row layout from the item's itemType string, and convert repeats the same test
 * to choose which fields to bind. The two checks must stay in agreement, or a row gets bound
 * against views its layout does not have.
 */
package com.elvonia.winhighly.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseDelegateMultiAdapter;
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.RecommendGoodsBean;

import java.util.List;

public class BusinessListAdapter extends BaseDelegateMultiAdapter<RecommendGoodsBean.RecoGoodsDTO, BaseViewHolder> {

    public BusinessListAdapter() {
        setMultiTypeDelegate(new BaseMultiTypeDelegate<RecommendGoodsBean.RecoGoodsDTO>() {
            @Override
            public int getItemType(List<? extends RecommendGoodsBean.RecoGoodsDTO> data, int position) {
                // itemType "1" selects the shop layout (type 1). Null, empty or any other value
                // falls back to the goods layout (type 0).
                RecommendGoodsBean.RecoGoodsDTO recoGoodsDTO = data.get(position);
                if (!StringUtils.isEmpty(recoGoodsDTO.getItemType()) && recoGoodsDTO.getItemType().equals("1")) {
                    return 1;
                }else {
                    return 0;
                }
            }
        });
        // The type numbers registered here are the values getItemType returns. Both layouts share
        // imageViewSrc, which convert loads before it branches.
        getMultiTypeDelegate()
                .addItemType(0, R.layout.item_goods_list_only)
                .addItemType(1, R.layout.item_shop_list_only);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder,RecommendGoodsBean.RecoGoodsDTO goodsBean) {
        // The thumbnail is loaded for every row, shop or goods, before the type-specific text is
        // set.
        Glide.with(getContext()).load(goodsBean.getThumb()).into((ImageView) viewHolder.getView(R.id.imageViewSrc));
        if (!StringUtils.isEmpty(goodsBean.getItemType()) && goodsBean.getItemType().equals("1")) {
            initShop(viewHolder,goodsBean);
        } else {
            initGoods(viewHolder,goodsBean);
        }
    }

    /**
     * 商品
     */
    private void initGoods(BaseViewHolder viewHolder,RecommendGoodsBean.RecoGoodsDTO goodsBean) {
        viewHolder.setText(R.id.tvGoodsName, goodsBean.getGood_name());
        // The recommender line is blank when the name is empty; otherwise the name is prefixed
        // with "推荐官：".
        viewHolder.setText(R.id.tvGoodsRecommend_user
                , TextUtils.isEmpty(goodsBean.getMass_user_name()) ? "" : "推荐官：" + goodsBean.getMass_user_name());
        // The price gets the ¥ sign in front and one trailing space, so a price of 12.5 shows as
        // "¥12.5 ".
        viewHolder.setText(R.id.tvGoodsPrice, "¥" + goodsBean.getPrice() + " ");
        viewHolder.setText(R.id.tvGoodsIndexNum ,goodsBean.getIndex());
    }

    /**
     * 门店
     */
    private void initShop(BaseViewHolder viewHolder,RecommendGoodsBean.RecoGoodsDTO goodsBean) {
        // Shop rows reuse the goods fields: good_name is the name, price is the description line
        // and mass_user_name is the info line.
        viewHolder.setText(R.id.tvShopName, goodsBean.getGood_name());
        viewHolder.setText(R.id.tvShopDes, goodsBean.getPrice());
        viewHolder.setText(R.id.tvShopMulInfo, goodsBean.getMass_user_name());
    }
}
