/*
 * Shows four pages in a ViewPager, each tied to one radio button in rgSearch, with the tab titles
 * built locally as GoodsTypeClassFyBean objects. The fragment list and the title list go together
 * into HomeViewPageAdapter, so entries at the same index must belong together. Two listeners keep
 * the radio group and the pager in step in both directions: checking a button moves the pager, and
 * selecting a page checks the matching button.
 */
package com.elvonia.winhighly.ui.activity

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.GoodsTypeClassFyBean
import com.elvonia.winhighly.ui.adapter.HomeViewPageAdapter
import com.elvonia.winhighly.ui.fragment.CollectionExperienceShopFragment
import com.elvonia.winhighly.ui.fragment.SearchArticleFragment
import com.elvonia.winhighly.ui.fragment.SearchGoodsFragment
import com.elvonia.winhighly.ui.fragment.SearchJDFragment
import kotlinx.android.synthetic.main.activity_collection.*

class CollectionActivity : AppActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_collection
    }
    // Filled once in initTab. Index i is the page shown under title i and under radio button i+1.
    private val mFragments: ArrayList<Fragment> = ArrayList()
    private lateinit var homeViewPageAdapter: HomeViewPageAdapter
    override fun initView() {

    }

    override fun initData() {
        initTab()
    }

    private fun initTab() {
        val goodsTypeClassFyBean1 = GoodsTypeClassFyBean()
        goodsTypeClassFyBean1.type_name = "商品"
        val goodsTypeClassFyBean2 = GoodsTypeClassFyBean()
        goodsTypeClassFyBean2.type_name = "基地"
        val goodsTypeClassFyBean3 = GoodsTypeClassFyBean()
        goodsTypeClassFyBean3.type_name = "文章"
        val goodsTypeClassFyBean4 = GoodsTypeClassFyBean()
        goodsTypeClassFyBean4.type_name = "体验店"
        // The order of the titles must match the order of the fragments added below.
        val typeNamesList =
            listOf(goodsTypeClassFyBean1, goodsTypeClassFyBean2, goodsTypeClassFyBean3,goodsTypeClassFyBean4)

        // All four fragments receive the same argument, 1, from newInstance.
        mFragments.add(SearchGoodsFragment.newInstance(1))
        mFragments.add(SearchJDFragment.newInstance(1))
        mFragments.add(SearchArticleFragment.newInstance(1))
        mFragments.add(CollectionExperienceShopFragment.newInstance(1))

        homeViewPageAdapter =
            HomeViewPageAdapter(mFragments, typeNamesList, supportFragmentManager, getActivity())
        searchViewPager.adapter = homeViewPageAdapter
        // The offscreen limit equals the page count, 4 here, so every fragment stays alive while
        // the user swipes between tabs.
        searchViewPager.offscreenPageLimit = typeNamesList.count()
        searchViewPager.currentItem = 0

        // Button ids map to positions 0 to 3, and any other id is ignored.
        rgSearch.setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rb1 -> searchViewPager.currentItem = 0
                R.id.rb2 -> searchViewPager.currentItem = 1
                R.id.rb3 -> searchViewPager.currentItem = 2
                R.id.rb4 -> searchViewPager.currentItem = 3
            }
        }

        searchViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Checking the button fires the radio listener, which sets the page that is already
            // current, so the two listeners do not keep calling each other.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> rgSearch.check(R.id.rb1)
                    1 -> rgSearch.check(R.id.rb2)
                    2 -> rgSearch.check(R.id.rb3)
                    3 -> rgSearch.check(R.id.rb4)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // Checks the first button so the group matches page 0, which was set above.
        rgSearch.check(R.id.rb1)
    }

    override fun isStatusBarDarkFont(): Boolean {
        return true
    }

}
