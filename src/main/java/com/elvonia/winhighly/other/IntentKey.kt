package com.elvonia.winhighly.other

/**
 * 描述：Intent key
 */
object IntentKey {

    /** 全局ID  */
    const val ID = "id"

    /** 标题  */
    const val TITLE = "title"

    /** 名称  */
    const val NAME = "name"

    /** 价格  */
    const val PRICE = "price"

    /** 类型  */
    const val TYPE = "type"

    /** 授权  */
    const val AUTH = "auth"

    /** 订单id */
    const val ORDER_ID = "order_id"

    /**
     * Keys are read back by the same string on the receiving side, so changing a value breaks
     * every extra written under the old one.
     */
    const val GID = "gid"

    /** 社群邀请码  */
    const val CODE = "code"

    /** 社群群号  */
    const val COMMUNITYNUM = "communityNum"

    /** 社群人数  */
    const val NUMBER = "number"

    /** 社群名称  */
    const val COMMUNITYNAME = "communityName"

    /** 社群头像  */
    const val COMMUNITYHEAD = "head"

    /** 全局传递data  */
    const val DATA = "data"

    /** RecyclerView item 下标key  */
    const val INDEX_KEY = "index_key"

    /** 文章ID  */
    const val ARTICLE_ID = "article_id"

    /** 排序类型  */
    const val ORDER = "order"
}
