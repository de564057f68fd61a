/*
 * Shows two tab pages for one goods item, built from the "id" extra, and opens on the tab whose
 * index comes from the "type" extra. initView reads both extras before initData builds the pages,
 * so the fragments receive the id.
 */
package com.elvonia.winhighly.ui.activity.thingyard

import androidx.fragment.app.Fragment

import com.elvonia.base.FragmentPagerAdapter
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import kotlinx.android.synthetic.main.activity_add_red_envelope.*

import unnamed.AddSecurityCodeFragment
import unnamed.AddSourceCodeFragment

/**
 *    desc   : 新增防伪码或溯源码界面
 */
class AddRedEnvelopeActivity:AppActivity(){
    var pagerAdapter: FragmentPagerAdapter<Fragment>? = null
    var goodsId = ""
     var type = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_add_red_envelope
    }

    override fun initView() {
        goodsId = getString("id")
        type = getInt("type")
    }

    override fun initData() {
        pagerAdapter = FragmentPagerAdapter(this)
        pagerAdapter?.addFragment(AddSecurityCodeFragment.newInstance(goodsId), "防伪码")
        pagerAdapter?.addFragment(AddSourceCodeFragment.newInstance(goodsId), "溯源码")
        viewpager.adapter = pagerAdapter
        tabLayout.setupWithViewPager(viewpager)
        // Index 0 selects the 防伪码 page and 1 the 溯源码 page; any other index matches no tab, so no
        // tab is selected here.
        tabLayout.getTabAt(type)?.select()
    }

}
