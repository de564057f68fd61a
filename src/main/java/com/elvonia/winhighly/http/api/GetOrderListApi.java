/*
 * Filtered, paged request for Order/getOrderList, built from five chaining setters. Every int
 * field defaults to 0 when its setter is skipped. Leaving out setIs_exchange therefore selects the
 * 0 case, and leaving out setStatus or setPage leaves 0 in those fields.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>
 *     获取订单列表
 * </desc>
 */
public final class GetOrderListApi implements IRequestApi {
    private String search; // 搜索条件
    private int page; // 页码
    private int show; // 分页数量
    private int status; // 订单状态
    private int is_exchange; // 1 是兑换订单 0 是普通订单


    public GetOrderListApi setSearch(String search) {
        this.search = search;
        return this;
    }

    public GetOrderListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public GetOrderListApi setShow(int show) {
        this.show = show;
        return this;
    }

    public GetOrderListApi setStatus(int status) {
        this.status = status;
        return this;
    }

    public GetOrderListApi setIs_exchange(int is_exchange) {
        this.is_exchange = is_exchange;
        return this;
    }


    @Override
    public String getApi() {
        return "Order/getOrderList";
    }
}
