/*
 * Field-less, non-final request whose getApi returns red_packet/getUserWinAsset; it needs no setup
 * before use.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * desc   : app/red_packet/getUserWinAsset
 */
public class GetUserWinAssetApi implements IRequestApi {
    @Override
    public String getApi() {
        return "red_packet/getUserWinAsset";
    }
}
