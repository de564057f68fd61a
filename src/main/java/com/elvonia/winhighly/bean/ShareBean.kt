/*
 * Serializable holder for three nullable share strings, all starting as null.
 */
package com.elvonia.winhighly.bean

import java.io.Serializable

class ShareBean : Serializable {
    var goods_share: String? = null
    var shop_share: String? = null
    var web_share: String? = null
}
