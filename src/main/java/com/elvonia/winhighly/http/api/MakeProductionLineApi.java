/*
 * Request for Newapi/makeProductionLine, built from three chaining setters for xm_id, pl_name and
 * process. Each setter only assigns its field, so no value is checked here, and any value that is
 * skipped stays null.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * desc   : app/Newapi/makeProductionLine
 */
public class MakeProductionLineApi implements IRequestApi {
    private String xm_id; // 项目ID
    private String pl_name; // 什么生产线
    private String process; // 生产工序

    public MakeProductionLineApi setXm_id(String xm_id) {
        this.xm_id = xm_id;
        return this;
    }

    public MakeProductionLineApi setPl_name(String pl_name) {
        this.pl_name = pl_name;
        return this;
    }

    public MakeProductionLineApi setProcess(String process) {
        this.process = process;
        return this;
    }

    @Override
    public String getApi() {
        return "Newapi/makeProductionLine";
    }
}
