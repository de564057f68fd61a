/*
 * Request descriptor with no parameters, giving only the relative path for the about-us request.
 */
package com.elvonia.winhighly.http.api

import com.elvonia.http.config.IRequestApi

/**
 *    desc   : 关于我们接口
 */
class AboutUsApi : IRequestApi {
    override fun getApi(): String {
        return "my_user_info/aboutUs"
    }
}
