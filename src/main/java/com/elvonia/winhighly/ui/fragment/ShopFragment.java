/*
 * Hosts the shop screen's two child tabs, goods and bases, and switches between them with
 * hide/show child-fragment transactions. initData creates both child instances and shows the goods
 * tab first. Each tab switch swaps the tab labels between text and icon, hides the current child
 * and either adds the target under its class-name tag or shows it if it is already added. The
 * search text opens SearchActivity and the cart icon opens CartActivity, but only when isLogin()
 * returns true.
 */
package com.elvonia.winhighly.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ActivityUtils;
import com.hjq.bar.TitleBar;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.ui.activity.CartActivity;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.activity.SearchActivity;

import java.util.ArrayList;

public final class ShopFragment extends TitleBarFragment<HomeActivity> {
    /**
     * Tab indices into fragmentArrayList; initFragment must add the goods fragment first and the
     * base fragment second to match.
     */
    private static final int TAB_GOODS = 0;
    private static final int TAB_BASE = 1;
    private TitleBar title;
    private ImageView iv_shop_car;
    private TextView tvSearch;
    private TextView tab_goods;
    private TextView tab_base;
    /**
     * Holds the two child instances in tab order, filled once by initFragment.
     */
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>(2);

    private int currentIndex = 0;
    /**
     * The child now shown; null until the first changeTab, and hidden at the start of the next
     * one.
     */
    private Fragment mCurrentFrgment = null;

    public static ShopFragment newInstance() {
        return new ShopFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choose;
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        iv_shop_car = findViewById(R.id.iv_shop_car);
        tab_goods = findViewById(R.id.tab_goods);
        tab_base = findViewById(R.id.tab_base);
        tvSearch = findViewById(R.id.tv_search);
        // All four views send clicks to onClick below.
        tvSearch.setOnClickListener(this);
        tab_goods.setOnClickListener(this);
        tab_base.setOnClickListener(this);
        iv_shop_car.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initFragment();
        changeTab(TAB_GOODS);
    }

    private void initFragment() {
        fragmentArrayList.add(ShopGoodsFragment.newInstance());
        fragmentArrayList.add(ShopBaseFragment.newInstance());
    }

    private void changeTab(int index) {
        if (index == TAB_GOODS) {
            // The selected tab drops its text and shows its icon, while the other tab gets its
            // text back and loses its icon.
            tab_goods.setText("");
            Drawable drawableLeft = getActivity().getResources().getDrawable(R.mipmap.goods_img);
            //这一步必须要做,否则不会显示.
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            tab_goods.setCompoundDrawables(drawableLeft, null, null, null);
            tab_base.setCompoundDrawables(null, null, null, null);
            tab_base.setText("基地");
        } else {
            tab_base.setText("");
            Drawable drawableLeft = getActivity().getResources().getDrawable(R.mipmap.jidi_img);
            //这一步必须要做,否则不会显示.
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            // The base tab's icon sits on the right side, whereas the goods icon sits on the left.
            tab_base.setCompoundDrawables(null, null, drawableLeft, null);
            tab_goods.setCompoundDrawables(null, null, null, null);
            tab_goods.setText("商品");
        }
        currentIndex = index;
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (mCurrentFrgment != null) {
            fragmentTransaction.hide(mCurrentFrgment);
        }
        // Looks for a child already added under this class-name tag, so an existing instance is
        // reused instead of adding a second copy.
        Fragment fragment = getChildFragmentManager()
                .findFragmentByTag(fragmentArrayList.get(currentIndex).getClass().getName());
        if (fragment == null) {
            fragment = fragmentArrayList.get(index);
        }
        mCurrentFrgment = fragment;
        if (!fragment.isAdded()) {
            // Tagged with the class name so the lookup above finds it on later switches.
            fragmentTransaction.add(R.id.fl_container, fragment, fragment.getClass().getName());
        } else {
            fragmentTransaction.show(fragment);
        }

        // commitAllowingStateLoss lets the switch run even after the activity has saved its state,
        // at the cost of the change possibly not being restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_goods:
            case R.id.tab_base:
                // Both tabs toggle to whichever tab getIndex says is not shown, so tapping the
                // goods tab while goods is shown switches to bases.
                changeTab(getIndex());
                break;
            case R.id.tv_search:
                startActivity(SearchActivity.class);
                break;
            case R.id.iv_shop_car:
                // The cart opens only when isLogin() returns true; otherwise the click does
                // nothing further here.
                if (!isLogin()) {
                    return;
                }
                ActivityUtils.startActivity(CartActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the index of the tab not currently shown, matching entries by class. mCurrentFrgment
     * must be non-null, which holds after changeTab(TAB_GOODS) in initData. If nothing matches, it
     * falls back to TAB_BASE.
     */
    private int getIndex() {
        for (int i = 0; i < fragmentArrayList.size(); i++) {
            if (mCurrentFrgment.getClass() == fragmentArrayList.get(i).getClass()) {
                if (i == TAB_GOODS) {
                    //商品
                    return TAB_BASE;
                } else if (i == TAB_BASE) {
                    return TAB_GOODS;
                }
            }
        }
        return TAB_BASE;
    }
}
