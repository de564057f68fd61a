package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 开通/激活会员
 */
public final class ActivMemberApi implements IRequestApi {
    private int buy_type;
    /**
     * "" when buying.
     */
    private String active_code;
    /**
     * "" for the activation-code type.
     */
    private String level;

    public ActivMemberApi setBuy_type(int buy_type) {
        this.buy_type = buy_type;
        return this;
    }

    public ActivMemberApi setActive_code(String active_code) {
        this.active_code = active_code;
        return this;
    }

    public ActivMemberApi setLevel(String level) {
        this.level = level;
        return this;
    }

    @Override
    public String getApi() {
        return "Members/activMember";
    }
}
