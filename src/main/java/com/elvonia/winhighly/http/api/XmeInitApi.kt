/*
 * Request descriptor with no parameters that supplies only the Newapi/XmeInit path.
 */
package com.elvonia.winhighly.http.api

import com.elvonia.http.config.IRequestApi

/**
 *    desc   : 招商平台列表
 */
class XmeInitApi : IRequestApi {
    override fun getApi(): String {
        return "Newapi/XmeInit"
    }

}
