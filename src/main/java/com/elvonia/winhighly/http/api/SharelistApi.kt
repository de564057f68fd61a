/*
 * Request descriptor with no parameters that supplies only the share list path.
 */
package com.elvonia.winhighly.http.api

import com.elvonia.http.config.IRequestApi

/**
 * 分享列表
 */
class SharelistApi : IRequestApi {
    override fun getApi(): String {
        return "my_user_info/sharelist"
    }
}
