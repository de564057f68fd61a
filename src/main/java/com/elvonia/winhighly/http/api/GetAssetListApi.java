package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 根据类型获取资产列表
 */
public final class GetAssetListApi implements IRequestApi {

    /**
     * Both fields are Strings and stay null until set; text is declared just before its setter.
     */
    private String type;

    /**
     * 类型：all 所有 / uphill 上坡 / downhill 下坡
     *
     * @param type 资产类型
     * @return
     */
    public GetAssetListApi setType(String type) {
        this.type = type;
        return this;
    }

    private String text;

    /**
     * 资产搜索
     *
     * @param text 资产ID或名称
     * @return
     */
    public GetAssetListApi setText(String text) {
        this.text = text;
        return this;
    }

    @Override
    public String getApi() {
        return "Data/assetList";
    }
}
