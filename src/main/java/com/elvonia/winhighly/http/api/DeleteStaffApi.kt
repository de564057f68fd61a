/*
 * Request descriptor for the delete-staff path carrying an st_id. The setter returns this instance
 * for chaining, and st_id stays null if it is never set.
 */
package com.elvonia.winhighly.http.api

import com.elvonia.http.config.IRequestApi

/**
 *    desc   : 删除品牌员工
 */
class DeleteStaffApi : IRequestApi {
    override fun getApi(): String {
        return "Newapi/deleteStaff"
    }

    private var st_id: String? = null

    fun setSt_id(st_id: String): DeleteStaffApi {
        this.st_id = st_id
        return this
    }
}
