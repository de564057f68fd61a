/*
 * Serializable notice record; the numeric fields default to 0 and the text fields to null until
 * filled.
 */
package com.elvonia.winhighly.bean

import java.io.Serializable

class NoticeListBean : Serializable {
    var notice_id = 0
    var title: String? = null
    var briefly_content: String? = null
    var web_url: String? = null
    var is_read = 0
    var create_time: String? = null
}
