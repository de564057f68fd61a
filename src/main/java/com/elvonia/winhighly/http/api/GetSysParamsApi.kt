/*
 * Request descriptor for the system parameters path carrying an attribute string. The setter
 * returns this instance for chaining, and the attribute stays null until it is set.
 */
package com.elvonia.winhighly.http.api

import com.elvonia.http.config.IRequestApi

/**
 * 获取系统参数
 */
class GetSysParamsApi : IRequestApi {
    override fun getApi(): String {
        return "Data/getSysParams"
    }

    private var attribute: String? = null

    fun setAttribute(attr: String): GetSysParamsApi {
        this.attribute = attr
        return this
    }

}
