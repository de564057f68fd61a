/*
 * Carries a project id, a staff id and a comma-joined list of permission ids to
 * Newapi/updateStaffJurisdiction, each set through a chaining setter.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 *   描述：修改员工任务管理的权限接口
 */
public class UpdateStaffJurisdictionApi implements IRequestApi {


    /** 项目id */
    private String xm_id;
    /** 员工id */
    private String st_id;
    /** 管理的权限id 字符窜 任务id1,任务id2 (供求商品管理=3,材料投稿管理=2…)*/
    private String xp_id_list;

    public UpdateStaffJurisdictionApi setXm_id(String xm_id) {
        this.xm_id = xm_id;
        return this;
    }

    public UpdateStaffJurisdictionApi setSt_id(String st_id) {
        this.st_id = st_id;
        return this;
    }

    /**
     * Pass the ids already joined, for example "2,3" for the two ids named in the field comment;
     * no joining happens here.
     */
    public UpdateStaffJurisdictionApi setXp_id_list(String xp_id_list) {
        this.xp_id_list = xp_id_list;
        return this;
    }

    @Override
    public String getApi() {
        return "Newapi/updateStaffJurisdiction";
    }
}
