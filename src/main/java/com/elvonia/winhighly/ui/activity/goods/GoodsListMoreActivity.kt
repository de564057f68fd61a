/*
 * Loads the goods categories once and builds one tab page per category. initData shows a loading
 * dialog and starts a POST request; both the success and the failure callback hide the dialog. On
 * success each category's tid, as a string, goes to GoodsListFragment.newInstance, and its
 * type_name becomes the tab title. The tabs are bound to the pager and the adapter is attached
 * only after every page has been added.
 */
package com.elvonia.winhighly.ui.activity.goods

import androidx.fragment.app.Fragment

import com.elvonia.base.FragmentPagerAdapter
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.GoodsTypeClassFyBean
import com.elvonia.winhighly.http.api.GetGoodsTypeClassFyApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.ui.fragment.GoodsListFragment
import kotlinx.android.synthetic.main.activity_goods_list_more.*

/**
 *    desc   : 按商品分类分页展示商品列表
 */
class GoodsListMoreActivityKt:AppActivity(){

   // Created in initData before the request starts, so the success callback can add pages to it;
   // being lateinit, it must not be read before initData runs.
   private lateinit var fragmentPagerAdapter:FragmentPagerAdapter<Fragment>

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_list_more
    }

    override fun initView() {

    }

    override fun initData() {
        fragmentPagerAdapter = FragmentPagerAdapter(this)
        showDialog()
        getGoodsTypeClassFy()
    }

    /**
     * 获取商品分类
     */
    private fun getGoodsTypeClassFy() {
        EasyHttp.post(this)
                .api(GetGoodsTypeClassFyApi())
                .request(object : HttpCallback<HttpData<List<GoodsTypeClassFyBean>>>(this) {
                    override fun onSucceed(result: HttpData<List<GoodsTypeClassFyBean>>) {
                        super.onSucceed(result)
                        hideDialog()
                        val goodsTypeClassList: List<GoodsTypeClassFyBean> = result.data
                        val counts = goodsTypeClassList.size
                        // Pages follow the server's order, so three categories give three tabs
                        // with the first category first; an empty list leaves the pager with no
                        // pages.
                        for (i in 0 until counts){
                            fragmentPagerAdapter.addFragment(GoodsListFragment.newInstance(goodsTypeClassList[i].tid.toString()), goodsTypeClassList[i].type_name)
                        }
                        tablayout.setupWithViewPager(viewPager)
                        viewPager.adapter = fragmentPagerAdapter
                    }

                    override fun onFail(e: Exception) {
                        super.onFail(e)
                        // The failure toast shows the exception message.
                        hideDialog()
                        toast(e.message)
                    }
                })
    }
}
