/*
 * Lists team members with avatar, name, phone, an amount and a team count, and gives each row an
 * arrow that opens or closes an extra panel. Which rows are open is kept in a set of the bean
 * objects, so the open state follows the data rather than the recycled view.
 */
package com.elvonia.winhighly.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.TeamListBean;
import com.elvonia.winhighly.http.glide.GlideApp;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class TeamListAdapter extends BaseQuickAdapter<TeamListBean, BaseViewHolder> {

    public TeamListAdapter(List<TeamListBean> data) {
        super(R.layout.item_my_team, data);
    }

    /**
     * One flag for the whole adapter; the open state of each row is kept in expandedItems.
     */
    private boolean isClick = false;

    /**
     * Keyed by object identity, not equals, so two beans with the same content open and close
     * separately. An entry stays in the set until its row is closed again.
     */
    private final Set<TeamListBean> expandedItems = Collections.newSetFromMap(new IdentityHashMap<>());

    @Override
    protected void convert(BaseViewHolder helper, TeamListBean item) {
        ImageView iv = helper.getView(R.id.iv_icon);

        GlideApp.with(getContext()).load(item.getHead()).into(iv);

        helper.setText(R.id.tvName, item.getNickname());
        helper.setText(R.id.tvTel, item.getMobile());
        helper.setText(R.id.tvMoney, item.getUsed_rice());
        helper.setText(R.id.tvNumber, item.getTeam_num());

        ImageView iv_show_hide = helper.getView(R.id.iv_show_hide);
        ConstraintLayout cl_click = helper.getView(R.id.cl_click);
        // Recycled views keep the rotation and visibility of the last row they showed, so both are
        // reset from the set on every bind. Without this, an opened panel could appear on a
        // different row after scrolling.
        boolean open = expandedItems.contains(item);
        iv_show_hide.setRotation(open ? 90 : 0);
        cl_click.setVisibility(open ? View.VISIBLE : View.GONE);

        iv_show_hide.setOnClickListener(view -> {
            if (!expandedItems.contains(item)) {   //如果不是打开状态
                // The pivot is set to the centre of the arrow before rotating, so the arrow turns
                // in place to 90 degrees when opened and back to 0 when closed.
                iv_show_hide.setPivotX(iv_show_hide.getWidth() / 2);//支点坐标
                iv_show_hide.setPivotY(iv_show_hide.getHeight() / 2);
                iv_show_hide.setRotation(90);//旋转的角度

                //显示
                cl_click.setVisibility(View.VISIBLE);
                expandedItems.add(item);
            } else {
                iv_show_hide.setPivotX(iv_show_hide.getWidth() / 2);//支点坐标
                iv_show_hide.setPivotY(iv_show_hide.getHeight() / 2);
                iv_show_hide.setRotation(0);//旋转的角度
                //隐藏
                cl_click.setVisibility(View.GONE);
                expandedItems.remove(item);
            }
        });
    }

}
