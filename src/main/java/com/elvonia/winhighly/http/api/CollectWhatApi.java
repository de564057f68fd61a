/*
 * Request descriptor whose three int fields are filled by chained setters in any order before
 * getApi supplies the constant path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe : 收藏或取消收藏(op_type：1为收藏，2为取消收藏)(type：1为商家，2为商品)(article:3为文章)(experience：4为体验商品)
 */
public final class CollectWhatApi implements IRequestApi {
    /**
     * All three fields default to 0 when their setter is not called; 0 matches none of the codes
     * listed in the class description.
     */
    private int any_id;
    private int op_type;
    private int type;

    public CollectWhatApi setAny_id(int any_id) {
        this.any_id = any_id;
        return this;
    }

    public CollectWhatApi setType(int type) {
        this.type = type;
        return this;
    }

    public CollectWhatApi setOp_type(int op_type) {
        this.op_type = op_type;
        return this;
    }

    @Override
    public String getApi() {
        return "Goods/collectWhat";
    }
}
