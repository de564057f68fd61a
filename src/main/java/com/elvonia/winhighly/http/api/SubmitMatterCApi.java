/*
 * Collects the pieces of a product submission for One_Matter_One_Code/submitMatter: type and model
 * ids, cover image and video, product images, parameters, introduction, qualifications and other
 * notes. Every field is a String with a setter that stores it and returns this, so a caller chains
 * only the setters it needs and leaves the rest null.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 *	数码产品投稿
 */

public class SubmitMatterCApi implements IRequestApi {
    /**  类型id */
    private String omoc_id;
    /**  型号id */
    private String xg_id;
    /**  封面图 */
    private String cover_img;
    /**  视频介绍 */
    private String cover_video;
    /**  产品图片 */
    private String show_img;
    /**  产品参数 */
    private String parameter;
    /**  产品介绍 */
    private String introduce;
    /**  资质证明 */
    private String qualifications;
    /**  其他 */
    private String other;

    /**
     * The ids are taken as strings, so no numeric check is made on them.
     */
    public SubmitMatterCApi setOmoc_id(String omoc_id) {
        this.omoc_id = omoc_id;
        return this;
    }

    public SubmitMatterCApi setXg_id(String xg_id) {
        this.xg_id = xg_id;
        return this;
    }

    /**
     * Media fields store the caller's string as given; this class neither loads nor uploads
     * anything.
     */
    public SubmitMatterCApi setCover_img(String cover_img) {
        this.cover_img = cover_img;
        return this;
    }

    public SubmitMatterCApi setCover_video(String cover_video) {
        this.cover_video = cover_video;
        return this;
    }

    public SubmitMatterCApi setShow_img(String show_img) {
        this.show_img = show_img;
        return this;
    }

    public SubmitMatterCApi setParameter(String parameter) {
        this.parameter = parameter;
        return this;
    }

    public SubmitMatterCApi setIntroduce(String introduce) {
        this.introduce = introduce;
        return this;
    }

    public SubmitMatterCApi setQualifications(String qualifications) {
        this.qualifications = qualifications;
        return this;
    }

    public SubmitMatterCApi setOther(String other) {
        this.other = other;
        return this;
    }

    @Override
    public String getApi() {
        return "One_Matter_One_Code/submitMatter";
    }
}
