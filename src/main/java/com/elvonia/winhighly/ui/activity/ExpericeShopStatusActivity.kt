/*
 * Shows where an experience-shop application stands. initView shows the loading dialog and posts
 * ExStatusApi. The callback shows the ll_check block for status "0", or the ll_error block for
 * status "2", where it also shows the rejection reason and relabels btn_back. The status is kept
 * in statusCurrent, which the btn_back listener set up in initData reads to decide between simply
 * closing and closing then reopening ApplyExpericeShopActivity.
 */
package com.elvonia.winhighly.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.ExStatusBean
import com.elvonia.winhighly.http.api.ExStatusApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.widget.DamiButtonEnter

/**
 * @des 申请状态
 */
class ExpericeShopStatusActivity : AppActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_experice_shop_status
    }
    /**
     * Stays empty until a response with status "0" or "2" arrives, and btn_back only closes the
     * screen unless it holds "2".
     */
    var statusCurrent=""
    private fun getExStatus(){
        EasyHttp.post(this)
            .api(ExStatusApi())
            .request(object : HttpCallback<HttpData<ExStatusBean>>(this) {
                override fun onSucceed(result: HttpData<ExStatusBean>) {
                    super.onSucceed(result)
                    hideDialog()
                    val data = result.data
                    // Any status other than "0" or "2" changes neither the views nor
                    // statusCurrent, leaving the layout as inflated.
                    if (data.status=="0"){
                        findViewById<LinearLayout>(R.id.ll_check).visibility=View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_error).visibility=View.GONE
                        statusCurrent=data.status
                        findViewById<ImageView>(R.id.ivState).setImageResource(R.drawable.ic_shop_check)
                    }else if (data.status=="2"){ //驳回
                        findViewById<ImageView>(R.id.ivState).setImageResource(R.drawable.ic_shop_error)
                        statusCurrent=data.status
                        findViewById<LinearLayout>(R.id.ll_check).visibility=View.GONE
                        findViewById<LinearLayout>(R.id.ll_error).visibility=View.VISIBLE
                        val reason = data.reason
                        findViewById<TextView>(R.id.tv_error_title).setText("驳回理由："+reason)
                        findViewById<DamiButtonEnter>(R.id.btn_back).setTitle("重新申请")
                    }
                }
                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    hideDialog()
                }
            })
    }

    override fun initView() {
        // The dialog shown here is hidden in whichever callback of getExStatus runs.
        showDialog()
        getExStatus()
    }

    override fun initData() {
        findViewById<DamiButtonEnter>(R.id.btn_back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // A rejected application ("2") sends the user back to the application form; every
                // other state just closes this screen.
                if (statusCurrent=="2"){
                    finish()
                    startActivity(ApplyExpericeShopActivity::class.java)
                }else{
                    finish()
                }
            }
        })
    }
}
