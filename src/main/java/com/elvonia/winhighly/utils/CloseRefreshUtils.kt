/*
 * Stops both the refresh and the load-more animations of a refresh layout; a null layout does
 * nothing.
 */
package com.elvonia.winhighly.utils

import com.scwang.smart.refresh.layout.SmartRefreshLayout

object CloseRefreshUtils {
    fun close(fresh: SmartRefreshLayout?) {
        fresh?.finishRefresh()
        fresh?.finishLoadMore()
    }
}
