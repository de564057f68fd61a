package com.elvonia.winhighly.ui.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elvonia.winhighly.bean.GoodsTypeClassFyBean;

import java.util.List;

/**
 * desc   : 标签页 ViewPager 适配器: fragments[i] is page i and typeNames[i].type_name its title.
 */
public final class HomeViewPageAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;
    private final List<GoodsTypeClassFyBean> mTypeNames;

    /**
     * context is taken for the callers' sake; the pages need none.
     */
    public HomeViewPageAdapter(List<Fragment> fragments, List<GoodsTypeClassFyBean> typeNames,
                               FragmentManager fm, Context context) {
        // Every page gets the normal lifecycle (all stay resumed), as the pages' own refreshes expect.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        mFragments = fragments;
        mTypeNames = typeNames;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return position < mTypeNames.size() ? mTypeNames.get(position).getType_name() : null;
    }
}
