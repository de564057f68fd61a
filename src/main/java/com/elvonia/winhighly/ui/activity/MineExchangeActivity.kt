/*
 * Lets the user type an exchange code; tapping the exchange button opens ConfirmOrderActivity with
 * type 3 and that code, and the right action opens ExchangeRecodeActivity.
 */
package com.elvonia.winhighly.ui.activity

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.utils.LiveDataBus
import kotlinx.android.synthetic.main.activity_mine_exchange.*

/**
 *    desc   : 我要兑换
 */
class MineExchangeActivity : AppActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_exchange
    }

    override fun initView() {
        setOnClickListener(btn_exchange)
    }

    override fun initData() {
        // Any value posted on "exchangeGoods" clears the input, so the typed code is not left in
        // the field once that event is posted.
        LiveDataBus.getInstance().with("exchangeGoods", String::class.java).observe(this, Observer {
            et_code.setText("")
        })
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view) {
            btn_exchange -> {
                // An empty field shows the field's hint as a toast instead of opening the order
                // screen.
                if (TextUtils.isEmpty(et_code.text.toString())){
                    toast(et_code.hint.toString())
                }else{
                    ConfirmOrderActivity.start(this, type = 3, exchangeCode = et_code.text.toString())
                }
            }
        }
    }

    override fun onRightClick(view: View?) {
        super.onRightClick(view)

        startActivity(ExchangeRecodeActivity::class.java)
    }

}
