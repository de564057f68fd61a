/*
 * Shows a payment-success message with an amount passed as the "price" extra through start, and
 * its confirm button opens OrderManagerActivity.
 */
package com.elvonia.winhighly.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity

class PayStatusActivity : AppActivity() {
    override fun getLayoutId(): Int {
       return R.layout.activity_pay_status
    }

    override fun initView() {
        val price = getString("price")
        // The message takes two lines, so a price of "12.50" shows "您已支付成功" and then "12.50元".
        findViewById<TextView>(R.id.tv_pay_title).text = "您已支付成功\n"+price+"元"
        setOnClickListener(R.id.btn_confirm)
    }

    override fun initData() {
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when(view?.id){
            R.id.btn_confirm->{
                startActivity(OrderManagerActivity::class.java)
            }
        }
    }
    companion object{
        fun start(context: Context?, price : String){
            val intent = Intent(context, PayStatusActivity::class.java)
            intent.putExtra("price",price)
            context?.startActivity(intent)
        }
    }
}
