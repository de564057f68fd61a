/*
 * Request descriptor that stores a type and xg_id, both strings, through chained setters and
 * returns a constant path from getApi; the class is not final.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe :  生成核销码
 */
public class GenerateCodeApi implements IRequestApi {
    private String type;

    private String xg_id;

    public GenerateCodeApi setType(String type) {
        this.type = type;
        return this;
    }

    public GenerateCodeApi setXg_id(String xg_id) {
        this.xg_id = xg_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Newapi/generateCode";
    }
}
