/*
 * Request descriptor for the merchant detail path carrying an xm_id. The setter returns this
 * instance for chaining, and xm_id stays null if it is never set.
 */
package com.elvonia.winhighly.http.api

import com.elvonia.http.config.IRequestApi

/**
 *    desc   : 获取品牌商家详情
 */
class XmOtherInfoApi : IRequestApi {
    override fun getApi(): String {
        return "Business/xmOtherInfo"
    }

    private var xm_id: String? = null

    fun setXm_id(xmId: String): XmOtherInfoApi {
        this.xm_id = xmId
        return this
    }
}
