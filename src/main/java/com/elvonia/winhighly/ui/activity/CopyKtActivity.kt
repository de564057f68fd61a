/*
 * Activity that only shows the activity_copy layout; initView and initData do nothing.
 */
package com.elvonia.winhighly.ui.activity

import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity

class CopyKtActivity : AppActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_copy
    }

    override fun initView() {

    }

    override fun initData() {

    }
}
