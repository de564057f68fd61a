/*
 * Request descriptor for the administration path carrying an xm_id. The setter returns this
 * instance for chaining, and xm_id stays null if it is never set.
 */
package com.elvonia.winhighly.http.api

import com.elvonia.http.config.IRequestApi

/**
 *    desc   : 行政投资平台详情
 */
class AdministrationApi : IRequestApi {
    override fun getApi(): String {
        return "Newapi/administration"
    }

    private var xm_id: String? = null

    fun setXm_id(xmId: String): AdministrationApi {
        this.xm_id = xmId

        return this
    }
}
