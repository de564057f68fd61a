/*
 * Shows orders in five tabs, each an OrderManagerFragment created with a status index from 0 to 4
 * (all, awaiting payment, awaiting shipment, awaiting receipt, completed), with the TabLayout
 * linked to the ViewPager. The search box cannot take focus and works as a button that opens
 * OrderManagerSearchActivity. When the base class reports a successful receipt confirmation, only
 * the tab currently shown reloads its orders.
 */
package com.elvonia.winhighly.ui.activity

import android.view.View
import androidx.fragment.app.Fragment
import com.elvonia.base.FragmentPagerAdapter
import com.elvonia.winhighly.R
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.ui.fragment.OrderManagerFragment
import kotlinx.android.synthetic.main.activity_order_manager.*

/**
 *    desc   : 订单管理
 */
class OrderManagerActivity : BaseOrderActivity() {

    lateinit var pagerAdapter: FragmentPagerAdapter<Fragment>

    override fun getLayoutId(): Int = R.layout.activity_order_manager

    override fun initView() {

        pagerAdapter = FragmentPagerAdapter(this)

        pagerAdapter.addFragment(OrderManagerFragment.newInstance(0), "全部")
        pagerAdapter.addFragment(OrderManagerFragment.newInstance(1), "待付款")
        pagerAdapter.addFragment(OrderManagerFragment.newInstance(2), "待发货")
        pagerAdapter.addFragment(OrderManagerFragment.newInstance(3), "待收货")
        pagerAdapter.addFragment(OrderManagerFragment.newInstance(4), "已完成")


        view_pager.adapter = pagerAdapter
        tab_layout.setupWithViewPager(view_pager)

        // The base class setup runs only after the pager and tabs are in place.
        super.initView()

    }

    override fun initData() {
        // Clearing both focus flags means a tap goes to the click handler and does not open the
        // keyboard.
        et_search.isFocusable = false
        et_search.isFocusableInTouchMode = false
        setOnClickListener(com.elvonia.dami.R.id.et_search)
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            com.elvonia.dami.R.id.et_search -> {
                startActivity(OrderManagerSearchActivity::class.java)
            }
        }
    }


    // getOrderList(true) is called only on the fragment shown now, and the other tabs are not
    // refreshed here.
    override fun onConfirmReceiptSuccess(result: HttpData<Any>?) {
        super.onConfirmReceiptSuccess(result)
        (pagerAdapter.showFragment as OrderManagerFragment).getOrderList(true)
    }

}
