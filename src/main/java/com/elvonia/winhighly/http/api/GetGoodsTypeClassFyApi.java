/*
 * Request with no fields; getApi alone supplies the Goods/getGoodsTypeClassFy path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 *     获取首页分类
 * </desc>
 */
public final class GetGoodsTypeClassFyApi implements IRequestApi {
    @Override
    public String getApi() {
        return "Goods/getGoodsTypeClassFy";
    }
}
