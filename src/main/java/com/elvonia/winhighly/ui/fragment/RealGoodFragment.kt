/*
 * Builds a title-bar screen whose three-page pager is kept in step with a radio group. For
 * logged-in users it also asks the server whether the account may publish articles. initView
 * starts that check, and its callback sets or clears the title bar's right icon from is_mass.
 * onRightClick opens the publish screen. initData builds the pager, where the order of addFragment
 * calls makes pages 0 to 2 match rb1 to rb3 in both listeners.
 */
package com.elvonia.winhighly.ui.fragment

import android.view.View
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ActivityUtils
import com.elvonia.base.FragmentPagerAdapter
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
import kotlinx.android.synthetic.main.fragment_real_good.*

class RealGoodFragment :TitleBarFragment<HomeActivity>() {
    companion object{
        fun newInstance(): RealGoodFragment {
            return RealGoodFragment()
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_real_good
    }
    // Holds the last is_mass value from the server; it stays 0 until a logged-in request succeeds,
    // and only the value 1 shows the publish icon.
    private var is_mass = 0

    override fun initView() {

        isMss()
    }

    override fun isStatusBarEnabled(): Boolean {
        // Returns the opposite of the parent's setting, so this screen reverses the base class
        // default.
        return !super.isStatusBarEnabled()
    }
    private fun isMss() {
        // Guests trigger no request, so the title bar keeps whatever right icon it already has.
        if (!AppEngine.isLogin()){
            return
        }
        EasyHttp.post(this)
            .api(IsMassApi())
            .request(object : HttpCallback<HttpData<IsMssBean>>(this) {
                override fun onSucceed(result: HttpData<IsMssBean>) {
                    super.onSucceed(result)
                    val data: IsMssBean = result.data
                    is_mass = data.is_mass

                    // Only users allowed to publish get the publish icon
                    if (is_mass == 1) {
                        titleBar?.rightIcon = activity?.resources?.getDrawable(R.mipmap.img_puglish_article)
                        titleBar?.getRightIcon()?.setVisible(true, true);
                    }else{
                        // Any value other than 1, for example 0 or 2, removes the icon.
                        titleBar?.rightIcon = null
                    }
                }
            })
    }
    override fun onRightClick(view: View?) {
        // Only login is checked here, not is_mass, so a click on whatever right icon is present
        // opens the publish screen for any logged-in user.
        if (!isLogin()) {
            return
        } else {
            ActivityUtils.startActivity(PublishArticleActivity::class.java)
        }
    }

    override fun initData() {
        initTab()
    }

    // Assigned only in initTab, so it must not be read before initData runs.
    private lateinit var homeViewPageAdapter: FragmentPagerAdapter<Fragment>
    private fun initTab() {
        val type1 = GoodsTypeClassFyBean().apply {
            this.type_name = "推荐"
        }
        val type2 = GoodsTypeClassFyBean().apply {
            this.type_name = "直播"
        }
        val type3 = GoodsTypeClassFyBean().apply {
            this.type_name = "大讲堂"
        }

        homeViewPageAdapter =FragmentPagerAdapter<Fragment>(this)

        homeViewPageAdapter.setLazyMode(true)
        // Insertion order fixes the page indexes: recommend is 0, live is 1, lecture hall is 2.
        homeViewPageAdapter.addFragment(RecommendFragment.newInstance(), type1.type_name)
        homeViewPageAdapter.addFragment(LiveFragment.newInstance(1), type2.type_name)
        homeViewPageAdapter.addFragment(LectureHallFragment.newInstance(1), type3.type_name)
        searchViewPager.adapter = homeViewPageAdapter
        searchViewPager.currentItem = 0
        // Maps each radio button id to the page with the same index; any other id is ignored.
        rgSearch.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.rb1 -> searchViewPager.setCurrentItem(0)
                    R.id.rb2 -> searchViewPager.setCurrentItem(1)
                    R.id.rb3 -> searchViewPager.setCurrentItem(2)
                }
            }
        })

        // 设置切换监听器
        searchViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Reverse mapping. A swipe to page 1 checks rb2, whose listener asks for page 1 again.
            // That request lands on the page already shown, and RadioGroup.check on an already
            // checked id fires no change, so the two listeners do not loop.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> rgSearch.check(R.id.rb1)
                    1 -> rgSearch.check(R.id.rb2)
                    2 -> rgSearch.check(R.id.rb3)
                }
            }
        })

        // Syncs the radio group with the starting page 0 set above.
        rgSearch.check(R.id.rb1)
    }
}
