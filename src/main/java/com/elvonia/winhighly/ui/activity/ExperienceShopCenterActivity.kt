/*
 * Hub screen for the experience shop whose three tiles are routed by the exStatus string passed in
 * the intent. initData reads that extra and hides the apply tile when it is "1". onClick then
 * sends "-1" to the application form and "0" or "2" to the status screen, and only "1" opens goods
 * management.
 */
package com.elvonia.winhighly.ui.activity

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.elvonia.dami.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.other.StringUtils

class ExperienceShopCenterActivity : AppActivity() {

    override fun getLayoutId(): Int {
        return com.elvonia.winhighly.R.layout.activity_experience_center
    }
    /**
     * Stays empty when the intent has no exStatus extra, in which case the apply tile does nothing
     * and goods management shows the no-shop toast.
     */
    private var exStatus=""
    override fun initView() {
        setOnClickListener(*intArrayOf(R.id.cl_apply_exper_shop,com.elvonia.winhighly.R.id.cl_exper_goods_manage,
            com.elvonia.winhighly.R.id.cl_exper_shop_manage))
    }

    override fun initData() {
        if (intent.hasExtra("exStatus")){
            exStatus=intent.getStringExtra("exStatus").toString()
            // Only "1" hides the apply tile; every other value keeps it visible, including the
            // text "null" that a null extra becomes through toString.
            if (exStatus=="1"){
                findViewById<ConstraintLayout>(com.elvonia.winhighly.R.id.cl_apply_exper_shop).visibility=View.GONE
            }else{
                findViewById<ConstraintLayout>(com.elvonia.winhighly.R.id.cl_apply_exper_shop).visibility=View.VISIBLE
            }
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        val id = v?.getId()
        when(id){
            R.id.cl_apply_exper_shop->{
                if (StringUtils.isNotEmpty(exStatus)){
                    if (exStatus=="-1"){ //没有申请过
                        // This screen is closed before the form opens, while the status branch
                        // below keeps it on the back stack.
                        finish()
                        startActivity(ApplyExpericeShopActivity::class.java)
                    } else if (exStatus=="0"||exStatus=="2"){
                        startActivity(ExpericeShopStatusActivity::class.java)
                    }
                }
            }
            com.elvonia.winhighly.R.id.cl_exper_goods_manage->{
                if (exStatus=="1"){
                    startActivity(ExpericeShopManagerActivity::class.java)
                }else{
                    toast("您还没有体验店")
                }

            }
            com.elvonia.winhighly.R.id.cl_exper_shop_manage->{
                toast("敬请期待")
            }
        }
    }
}
