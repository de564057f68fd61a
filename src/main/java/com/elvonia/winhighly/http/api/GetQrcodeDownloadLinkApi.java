/*
 * Request for red_packet/getQrcodeDownloadLink that takes a single qrcode_id through setQrcode_id,
 * which returns this for chaining.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * desc   : app/red_packet/getQrcodeDownloadLink
 */
public class GetQrcodeDownloadLinkApi implements IRequestApi {
    private String qrcode_id;

    public GetQrcodeDownloadLinkApi setQrcode_id(String qrcode_id) {
        this.qrcode_id = qrcode_id;
        return this;
    }

    @Override
    public String getApi() {
        return "red_packet/getQrcodeDownloadLink";
    }
}
