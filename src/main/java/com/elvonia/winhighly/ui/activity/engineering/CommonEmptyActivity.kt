/*
 * Shows a static screen from its layout, and with empty initView and initData nothing is loaded or
 * bound.
 */
package com.elvonia.winhighly.ui.activity.engineering

import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity

class CommonEmptyActivity :AppActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_empty_green_style
    }
    override fun initView() {

    }


    override fun initData() {

    }


}
