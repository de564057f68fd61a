/*
 * Lists the steps of a chain-upload procedure, labelling each step by its position and showing
 * either its chain details or an edit button. convert reads two adapter-wide fields, type and
 * all_done, set through setType and setAllDone, to decide whether a row shows the tv_can marker.
 * When type is not "1", setAllDone must be called before the first bind. The edit button's
 * original background is cached on the view itself, so it can be restored after the gray
 * background has replaced it.
 */
package com.elvonia.winhighly.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.dami.R;
import com.elvonia.winhighly.bean.ImmediatelyChainListBean;
import com.elvonia.winhighly.utils.DigitalConversionUtil;

import java.util.List;

/**
 *    desc   : 立即上链列表
 */
public final class ImmediatelyChainListAdapter extends BaseQuickAdapter<ImmediatelyChainListBean.ImmediatelyChainList, BaseViewHolder> {

    /**
     * Adapter-wide mode; convert only tests it against "1".
     */
    private String type;
    private String all_done;//如果等于1是全部都完成，如果是0就是没有完成

    public ImmediatelyChainListAdapter( int layoutResId, List<ImmediatelyChainListBean.ImmediatelyChainList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ImmediatelyChainListBean.ImmediatelyChainList info) {
        baseViewHolder.setText(R.id.tv_name, info.getName());
        LinearLayout ll_chain_detail = (LinearLayout) baseViewHolder.getView(com.elvonia.winhighly.R.id.ll_chain_detail);
        TextView tv_chain_edit = (TextView) baseViewHolder.getView(com.elvonia.winhighly.R.id.tv_chain_edit);
        TextView tv_can = (TextView) baseViewHolder.getView(com.elvonia.winhighly.R.id.tv_can);
        // The first bind of a view stores its layout background in a tag keyed by the button's id,
        // and later binds reuse it, since setting the gray drawable would otherwise lose the
        // original.
        Drawable[] normalBackground = (Drawable[]) tv_chain_edit.getTag(com.elvonia.winhighly.R.id.tv_chain_edit);
        if (normalBackground == null) {
            normalBackground = new Drawable[]{tv_chain_edit.getBackground()};
            tv_chain_edit.setTag(com.elvonia.winhighly.R.id.tv_chain_edit, normalBackground);
        }

        // The label number is the holder's position plus one, e.g. position 2 gives 3, passed
        // through DigitalConversionUtil.int2chineseNum and then into the procedure format string.
        String number = DigitalConversionUtil.int2chineseNum(baseViewHolder.getAdapterPosition() + 1);
        baseViewHolder.setText(com.elvonia.winhighly.R.id.tv_number, String.format(getContext().getString(com.elvonia.winhighly.R.string.str_procedure_format), number));

        // Only the string "1" counts as chained. A chained step shows its details and hides the
        // button whatever can_be_chain says.
        if ("1".equals(info.getIs_chain())) {
            ll_chain_detail.setVisibility(View.VISIBLE);
            tv_chain_edit.setVisibility(View.GONE);
        } else {
            // An unchained step always shows the button; can_be_chain only chooses between the
            // cached normal background and the gray one.
            if ("1".equals(info.getCan_be_chain())) {
                ll_chain_detail.setVisibility(View.GONE);
                tv_chain_edit.setVisibility(View.VISIBLE);
                tv_chain_edit.setBackground(normalBackground[0]);
            } else {
                ll_chain_detail.setVisibility(View.GONE);
                tv_chain_edit.setVisibility(View.VISIBLE);
                tv_chain_edit.setBackground(getContext().getDrawable(com.elvonia.winhighly.R.drawable.shape_button_apply_gray));
            }
        }

        // With type "1", the marker depends only on all_done being "0", so a null all_done hides
        // it.
        if ("1".equals(type)) {
            tv_can.setVisibility("0".equals(all_done) ? View.VISIBLE : View.INVISIBLE);
        } else {
            // This branch calls equals on all_done itself, so it throws if setAllDone has not
            // given it a value. Otherwise the marker shows only when all_done is "0" and this step
            // can be chained.
            if (all_done.equals("0")) {
                tv_can.setVisibility("1".equals(info.getCan_be_chain()) ? View.VISIBLE : View.INVISIBLE);
            } else {
                tv_can.setVisibility(View.INVISIBLE);
            }
        }

    }

    public void setAllDone(String allDone){
        this.all_done = allDone;
    }

    public void setType(String type){
        this.type = type;
    }
}
