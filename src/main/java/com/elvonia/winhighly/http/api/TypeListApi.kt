/*
 * Request descriptor with no parameters that supplies only the type list path.
 */
package com.elvonia.winhighly.http.api

import com.elvonia.http.config.IRequestApi

/**
 *    desc   : 分类列表接口
 */
class TypeListApi : IRequestApi {
    override fun getApi(): String {
        return "Data/typeList"
    }
}
