/*
 * Request descriptor for the click-count path carrying an xm_id. The setter returns this instance
 * for chaining, and xm_id stays null if it is never set.
 */
package com.elvonia.winhighly.http.api

import com.elvonia.http.config.IRequestApi

/**
 *    desc   : 统计品牌点击数量
 */
class OnclickOpeningApi : IRequestApi {
    override fun getApi(): String {
        return "Newapi/onclickOpening"
    }

    private var xm_id: String? = null

    fun setXm_id(xmId: String): OnclickOpeningApi {
        this.xm_id = xmId
        return this
    }
}
