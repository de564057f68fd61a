/*
 * Request descriptor for the staff list path carrying an xm_id. The setter returns this instance
 * for chaining, and xm_id stays null if it is never set.
 */
package com.elvonia.winhighly.http.api

import com.elvonia.http.config.IRequestApi

/**
 *    desc   : 获取品牌员工列表
 */
class GetMyStaffApi : IRequestApi {
    override fun getApi(): String {
        return "Newapi/getMyStaff"
    }

    private var xm_id: String? = null

    fun setXm_id(xmId: String): GetMyStaffApi {
        this.xm_id = xmId

        return this
    }
}
