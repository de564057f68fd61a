/*
 * Merchant hub screen with two entry tiles: one opens the engineering home screen and the other
 * opens the common center. The second tile is shown or hidden according to the "assetHidden"
 * string extra.
 */
package com.elvonia.winhighly.ui.activity

import android.content.Intent
import android.view.View
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.other.StringUtils
import com.elvonia.winhighly.ui.activity.common_center.CommonCenterActivity
import com.elvonia.winhighly.ui.activity.engineering.EngineeringNewHomeActivity
import kotlinx.android.synthetic.main.activity_merchant_center.*

class MerchantCenterActivity  : AppActivity(){


    override fun getLayoutId(): Int {
       return R.layout.activity_merchant_center
    }

    override fun initView() {
        var assetHidden = getString("assetHidden")
        // Only a non-empty value changes visibility: "1" shows the data tile and any other value
        // hides it, while a missing or empty value keeps whatever the layout declares.
        if (StringUtils.isNotEmpty(assetHidden)){
            if (assetHidden.equals("1")){
                cl_data_manager.visibility = View.VISIBLE
            }else{
                cl_data_manager.visibility = View.GONE
            }
        }
        cl_engineering.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                startActivity(EngineeringNewHomeActivity::class.java)
            }
        })
        cl_data_manager.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                startActivity(Intent(getActivity(),CommonCenterActivity::class.java))
            }
        })
    }

    override fun initData() {
    }
}
