/*
 * Carries an update-check reply: the new version's code and name, its description text, the
 * download address, and whether the update is forced.
 */
package com.elvonia.winhighly.bean;

/**
 * Reply of Publicpart/checkVersion. force_update 1 = forced.
 */
public class CheckVersionBean {
    private String describe;
    private String download_url;
    /**
     * Compared with 1. The value 0, also what an absent field reads, means the update is optional.
     */
    private int force_update;
    /**
     * A String, so parse it before comparing it with the installed code as a number. As text, "9"
     * sorts after "10".
     */
    private String version_code;
    private String version_name;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public int getForce_update() {
        return force_update;
    }

    public void setForce_update(int force_update) {
        this.force_update = force_update;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }
}
