/*
 * Parameterless request descriptor whose getApi returns a constant path under Members.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe :兑换说明
 */
public final class ExchangeInstructionApi implements IRequestApi {
    @Override
    public String getApi() {
        return "Members/vipRights";
    }
}
