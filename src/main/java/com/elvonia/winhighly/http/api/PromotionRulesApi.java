/*
 * Names the Publicpart/promotionRules endpoint and carries no parameters, so only the path
 * identifies the request.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 *	推广分销
 */
public final class PromotionRulesApi implements IRequestApi {
    @Override
    public String getApi() {
        return "Publicpart/promotionRules";
    }
}
