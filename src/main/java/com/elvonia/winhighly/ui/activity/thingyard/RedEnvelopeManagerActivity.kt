/*
 * Shows two SecurityCodeFragment pages for one goods item: type 2 for 防伪码 and type 1 for 溯源码. The
 * add button opens AddRedEnvelopeActivity with the goods id and the index of the current tab. When
 * that screen returns RESULT_OK, the tab named by its "type" result is selected and the fragment
 * the adapter shows is told to refresh.
 */
package com.elvonia.winhighly.ui.activity.thingyard

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment

import com.elvonia.base.BaseActivity
import com.elvonia.base.FragmentPagerAdapter
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.ui.fragment.thingyard.SecurityCodeFragment
import kotlinx.android.synthetic.main.activity_red_envelope_manager.*

/**
 *    desc   :红包管理
 */
class RedEnvelopeManagerActivity : AppActivity() {
    var pagerAdapter: FragmentPagerAdapter<Fragment>? = null
    var goodsId = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_red_envelope_manager
    }

    override fun initView() {
        goodsId = getString("id")
        setOnClickListener(R.id.tv_add_code, R.id.img_back)
    }

    override fun initData() {
        pagerAdapter = FragmentPagerAdapter(this)
        pagerAdapter?.addFragment(SecurityCodeFragment.newInstance(2, goodsId), "防伪码")
        pagerAdapter?.addFragment(SecurityCodeFragment.newInstance(1, goodsId), "溯源码")
        viewpager.adapter = pagerAdapter
        tabLayout.setupWithViewPager(viewpager)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> {
                finish()
            }
            R.id.tv_add_code -> {
                val intent = Intent(activity, AddRedEnvelopeActivity::class.java)
                intent.putExtra("id",goodsId)
                // Passing tab index 0 or 1 opens the add screen on the matching page, because
                // AddRedEnvelopeActivity adds its pages in the same order.
                intent.putExtra("type",viewpager?.currentItem)
                startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        if (resultCode == Activity.RESULT_OK) {
                            // A result without a "type" extra falls back to 0, the 防伪码 tab.
                            val type = data?.getIntExtra("type",0)
                            if (type!=null){
                                tabLayout.getTabAt(type)?.select()
                            }
                            (pagerAdapter?.showFragment as SecurityCodeFragment).refreshData()
                        }
                    }
                })
            }
            else -> {
            }
        }
    }
}
