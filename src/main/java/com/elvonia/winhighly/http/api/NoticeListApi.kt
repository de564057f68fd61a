/*
 * Request descriptor for the notice list path holding page and show values. Each value has a
 * setter that returns this instance for chaining.
 */
package com.elvonia.winhighly.http.api

import com.elvonia.http.config.IRequestApi

/**
 * 消息通知
 */
class NoticeListApi : IRequestApi {
    override fun getApi(): String {
        return "my_user_info/notice"
    }

    /**
     * Both values start at 0 and keep that value unless their setters are called.
     */
    private var page = 0
    private var show = 0


    fun setPage(pid: Int): NoticeListApi {
        page = pid
        return this
    }

    fun setShow(show: Int): NoticeListApi {
        this.show = show
        return this
    }

}
