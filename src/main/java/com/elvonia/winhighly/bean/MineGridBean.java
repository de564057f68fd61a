/*
 * Describes one tile of a grid, holding a title, a drawable resource id from R, a visibility flag
 * and an int id. getGridList builds the fixed set of tiles, and setVisible can change a tile's
 * visibility after it is created.
 */
package com.elvonia.winhighly.bean;

import com.elvonia.winhighly.R;

import java.util.ArrayList;
import java.util.List;

public class MineGridBean {
    private int id;
    private String title;
    private int drawable;
    private boolean isVisible;

    /**
     * Parameters come in the order title, drawable, isVisible, id, which differs from the field
     * order; swapping drawable and id would still compile, since both are ints.
     */
    public MineGridBean(String title, int drawable, boolean isVisible, int id) {
        this.title = title;
        this.drawable = drawable;
        this.isVisible = isVisible;
        this.id=id;
    }

    /**
     * Builds a new ArrayList on each call holding eight tiles, all visible, with ids 0 through 7
     * in list order, so a tile's id equals its index: the fourth entry has id 3. Changes to the
     * returned list or its beans do not carry over to later calls.
     */
    public static List<MineGridBean> getGridList() {
        List<MineGridBean> list = new ArrayList<MineGridBean>();
        list.add(new MineGridBean("商家中心", R.drawable.ic_mine_shop_center, true,0));
        list.add(new MineGridBean("推荐官管理", R.drawable.ic_mine_recomend_msg, true,1));
        list.add(new MineGridBean("团长管理", R.drawable.ic_mine_group_msg, true,2));
        list.add(new MineGridBean("直播管理", R.drawable.ic_mine_live_msg, true,3));
        list.add(new MineGridBean("数据中心", R.drawable.ic_mine_data_center, true,4));
        list.add(new MineGridBean("客服中心", R.drawable.ic_mine_custom_center, true,5));
        list.add(new MineGridBean("分享中心", R.drawable.ic_mine_share_center, true,6));
        list.add(new MineGridBean("地址管理", R.drawable.ic_mine_address_msg, true,7));
        return list;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Follows the boolean bean convention, so the property name is visible and isVisible is its
     * getter.
     */
    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
