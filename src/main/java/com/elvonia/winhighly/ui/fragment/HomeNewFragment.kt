/*
 * Builds a home screen with two pages, a recommended feed and a live feed, held in a ViewPager
 * that is kept in step with a two-button RadioGroup in both directions. initView first asks the
 * server, for logged-in users only, whether the account has the is_mass flag, and shows or removes
 * the title bar's right icon based on the answer. That icon opens PublishArticleActivity. initData
 * then builds the tabs, their fragments and the pager listeners.
 */
package com.elvonia.winhighly.ui.fragment

import android.view.View
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ActivityUtils
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.TitleBarFragment
import com.elvonia.winhighly.bean.GoodsTypeClassFyBean
import com.elvonia.winhighly.bean.IsMssBean
import com.elvonia.winhighly.http.api.IsMassApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.manager.AppEngine
import com.elvonia.winhighly.ui.activity.HomeActivity
import com.elvonia.winhighly.ui.activity.PublishArticleActivity
import com.elvonia.winhighly.ui.adapter.HomeViewPageAdapter

class HomeNewFragment : TitleBarFragment<HomeActivity>() {
    companion object {
        fun newInstance(): HomeNewFragment {
            return HomeNewFragment()
        }
    }


    private lateinit var homeViewPageAdapter: HomeViewPageAdapter
    private val mFragments = ArrayList<Fragment>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_neweast
    }
    /**
     * Reports the opposite of the base class's status bar setting.
     */
    override fun isStatusBarEnabled():Boolean {
       return  !super.isStatusBarEnabled()
    }


    override fun initView() {

        isMss()
    }
    private fun isMss() {
        // Guests skip the request entirely, so the title bar's right icon is left as it is.
        if (!AppEngine.isLogin()) {
            return
        }
        EasyHttp.post(this).api(IsMassApi()).request(object : HttpCallback<HttpData<IsMssBean>>(this) {
            override fun onSucceed(result: HttpData<IsMssBean>) {
                super.onSucceed(result)
                val data = result.data
                // Only is_mass == 1 shows the right icon; any other value removes it by setting it
                // to null.
                if (data.is_mass == 1) {
                    titleBar?.rightIcon?.setVisible(true,true)
                } else {
                    titleBar?.setRightIcon(null)
                }
            }
        })
    }

    override fun onRightClick(view: View?) {
        // Uses the base class's login check; when it fails, nothing is opened.
        if (!isLogin()) {
            return
        }
        ActivityUtils.startActivity(PublishArticleActivity::class.java)

    }
    override fun initData() {
        initTab()
    }

    private fun initTab() {
        // Titles and fragments are paired by index: position 0 is "推荐" with RecommendFragment, and
        // position 1 is "直播" with LiveFragment.newInstance(1).
        val tab1 = GoodsTypeClassFyBean()
        tab1.type_name = "推荐"
        val tab2 = GoodsTypeClassFyBean()
        tab2.type_name = "直播"
        val tabs = listOf(tab1, tab2)
        mFragments.add(RecommendFragment.newInstance())
        mFragments.add(LiveFragment.newInstance(1))
        // Passing childFragmentManager keeps the pages as children of this fragment.
        homeViewPageAdapter = HomeViewPageAdapter(
            mFragments,
            tabs,
            /*fragmentManager*/childFragmentManager,
            activity
        )
        requireView().findViewById<ViewPager>(R.id.homeNewViewPager)!!.adapter =
            homeViewPageAdapter

        // Setting the limit to the tab count, which is 2, keeps both pages alive when the user
        // switches between them.
        requireView().findViewById<ViewPager>(R.id.homeNewViewPager)!!.offscreenPageLimit = tabs.size
        requireView().findViewById<ViewPager>(R.id.homeNewViewPager)!!.currentItem = 0


        // Radio buttons move the pager here, and the page listener below moves the radio buttons,
        // so swiping and tapping stay in step.
        requireView().findViewById<RadioGroup>(R.id.rgHome)!!
            .setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {

                    R.id.rb_1 -> {
                        requireView().findViewById<ViewPager>(R.id.homeNewViewPager)!!.currentItem = 0
                    }
                    R.id.rb_2 -> {
                        requireView().findViewById<ViewPager>(R.id.homeNewViewPager)!!.currentItem = 1
                    }
                }
            }

        requireView().findViewById<ViewPager>(R.id.homeNewViewPager)!!
                .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    override fun onPageSelected(position: Int) {
                        when (position) {
                            0 -> requireView().findViewById<RadioGroup>(R.id.rgHome)!!.check(R.id.rb_1)
                            1 -> requireView().findViewById<RadioGroup>(R.id.rgHome)!!.check(R.id.rb_2)
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {}
                })
        // Checking rb_1 at the start runs the listener above, which sets currentItem to 0; page 0
        // is already current, so the pager does not move.
        requireView().findViewById<RadioGroup>(R.id.rgHome)!!.check(R.id.rb_1)
    }
}
