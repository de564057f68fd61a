/*
 * Request descriptor with no parameters that supplies only the Newapi/getMyRelevantX path.
 */
package com.elvonia.winhighly.http.api

import com.elvonia.http.config.IRequestApi

/**
 *    desc   : 获取投资品牌列表
 */
class GetMyRelevantXApi : IRequestApi {
    override fun getApi(): String {
        return "Newapi/getMyRelevantX"
    }

}
