/*
 * Shows three tabbed child pages in a ViewPager kept in step with a RadioGroup, but only after a
 * stored location city code is found or a server check confirms the user is bound to a community.
 * initData picks the path. With a city code it builds the tabs at once. Otherwise it asks
 * LocationUtils for the location, and once permission is granted it calls isBindCommunity, which
 * posts GetIsBindCommunityApi while a dialog shows. It then either opens BindCommunityMapActivity
 * or builds the tabs. initTab sets up the adapter and two listeners, so a radio button and a page
 * swipe each update the other control.
 */
package com.elvonia.winhighly.ui.fragment

import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.elvonia.base.FragmentPagerAdapter
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.TitleBarFragment
import com.elvonia.winhighly.bean.GoodsTypeClassFyBean
import com.elvonia.winhighly.http.api.GetIsBindCommunityApi
import com.elvonia.winhighly.manager.AppEngine
import com.elvonia.winhighly.ui.activity.BindCommunityMapActivity
import com.elvonia.winhighly.ui.activity.HomeActivity
import com.elvonia.winhighly.utils.LocationUtils

import org.json.JSONException
import org.json.JSONObject

class NearFragment : TitleBarFragment<HomeActivity>() {
    /**
     * Assigned only in initTab, so reading it on a path that never reached initTab throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var homeViewPageAdapter: FragmentPagerAdapter<Fragment>
    companion object{
        fun newInstance():NearFragment{
            return NearFragment()
        }
    }
    override fun onRightClick(view: View?) {
        if(!isLogin()){

        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_near_area
    }

    override fun initView() {
    }

    override fun initData() {
        // A non-empty stored city code skips both the location permission request and the
        // community binding check.
        if(!TextUtils.isEmpty(AppEngine.getLoctionCityCode())){
            initTab()
        }else {
            LocationUtils.getLocationCity(activity, object : LocationUtils.IPermission {
                override fun onPermissionSuccess() {
                    isBindCommunity()
                }

                override fun onPermissionFail() {
                }
            })
        }
    }
    //判断是否绑定社区
    private fun isBindCommunity() {
        try {
            AppEngine.getLoctionInfo()
        }catch (e: Exception){
            e.printStackTrace()
        }
        // The dialog is shown before the request, and both onSucceed and onFail hide it.
        showDialog()
        EasyHttp.post(this).api(GetIsBindCommunityApi())
            .request(object : HttpCallback<String>(this) {
                override fun onSucceed(result: String) {
                    super.onSucceed(result)
                    try {
                        // The dialog is hidden first inside the try, so it is already gone if
                        // parsing the result throws.
                        hideDialog()
                        val jsonObject = JSONObject(result)
                        // getJSONObject throws JSONException if "data" is absent, which ends up as
                        // a toast. optString returns an empty string for a missing status, so any
                        // status other than exactly "0" falls through to initTab.
                        val data = jsonObject.getJSONObject("data")
                        if ("0" == data.optString("status")) {
                            //跳转绑定界面
                            ActivityUtils.startActivity(BindCommunityMapActivity::class.java)
                        } else {
                            initTab()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        ToastUtils.showShort(e.message)
                    }
                }

                override fun onFail(e: java.lang.Exception) {
                    hideDialog()
                    ToastUtils.showShort(e.message)
                }
            })
    }

    private fun initTab() {
        val goodsTypeClassFyBean1 = GoodsTypeClassFyBean()
        goodsTypeClassFyBean1.type_name = "社区"
        val goodsTypeClassFyBean2 = GoodsTypeClassFyBean()
        goodsTypeClassFyBean2.type_name = "体验中心"
        val goodsTypeClassFyBean3 = GoodsTypeClassFyBean()
        goodsTypeClassFyBean3.type_name = "真好源头"

        // Pages are added in index order 0, 1, 2, which must match rb1, rb2 and rb3 in both
        // listeners below.
        homeViewPageAdapter = FragmentPagerAdapter(this)
        homeViewPageAdapter.setLazyMode(true)
        //添加子页面
        homeViewPageAdapter.addFragment(NearAreaFragment.newInstance(1),goodsTypeClassFyBean1.type_name)
        homeViewPageAdapter.addFragment(NearExperienceCenterFragment.newInstance(0),goodsTypeClassFyBean2.type_name)
        homeViewPageAdapter.addFragment(NearBaseFragment.newInstance(1),goodsTypeClassFyBean3.type_name)

        //获取到ViewPager对象
        requireView().findViewById<ViewPager>(R.id.nearViewPager).adapter = this.homeViewPageAdapter
        requireView().findViewById<ViewPager>(R.id.nearViewPager).currentItem = 0

        // Radio button to page: each button id maps to a fixed pager index, and unknown ids are
        // ignored.
        requireView().findViewById<RadioGroup>(R.id.rgSearch).setOnCheckedChangeListener(object :
            RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(p0: RadioGroup?, id: Int) {
                when (id) {
                    R.id.rb1 -> requireView().findViewById<ViewPager>(R.id.nearViewPager).currentItem = 0
                    R.id.rb2 -> requireView().findViewById<ViewPager>(R.id.nearViewPager).currentItem = 1

                    R.id.rb3 -> requireView().findViewById<ViewPager>(R.id.nearViewPager).currentItem = 2
                }
            }

        })

        requireView().findViewById<ViewPager>(R.id.nearViewPager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    p0: Int,
                    p1: Float,
                    p2: Int
                ) {
                }
                // Page to radio button: calling check() fires onCheckedChanged above, which only
                // sets the pager to the index it already shows.
                override fun onPageSelected(position: Int) {
                    if(position == 0){
                        requireView().findViewById<RadioGroup>(R.id.rgSearch).check(R.id.rb1)
                    }else if(position == 1){
                        requireView().findViewById<RadioGroup>(R.id.rgSearch).check(R.id.rb2)
                    }else if (position == 2){
                        requireView().findViewById<RadioGroup>(R.id.rgSearch).check(R.id.rb3)
                    }
                }
                override fun onPageScrollStateChanged(p0: Int) {
                }
            })

        // Checks rb1 at the start so the radio state matches currentItem 0, set above.
        requireView().findViewById<RadioGroup>(R.id.rgSearch).check(R.id.rb1)
    }

    override fun isStatusBarEnabled(): Boolean {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled()
    }

}
