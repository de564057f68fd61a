/*
 * Request descriptor for filtered asset records: each field sits beside its chained setter, so
 * page, asset id, record type and a start/end range can be set in any order before getApi returns
 * the constant path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

public final class GetAssetRecordListApi implements IRequestApi {

    /**
     * 分页
     */
    private int page;

    public GetAssetRecordListApi setPage(int page) {
        this.page = page;
        return this;
    }

    /**
     * 资产ID
     */
    private String asset_id;

    public GetAssetRecordListApi setAssetId(String asset_id) {
        this.asset_id = asset_id;
        return this;
    }

    /**
     * 类型：recharge 充值托管 / withdraw 提现托管
     */
    private String type;

    public GetAssetRecordListApi setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * 开始时间
     */
    private String start;

    /**
     * start and end are plain strings, so no date parsing and no check that start precedes end
     * happens here; unset bounds stay null.
     */
    public GetAssetRecordListApi setStart(String start) {
        this.start = start;
        return this;
    }

    /**
     * 结束时间
     */
    private String end;

    public GetAssetRecordListApi setEnd(String end) {
        this.end = end;
        return this;
    }


    @Override
    public String getApi() {
        return "Data/assetRecordList";
    }
}
