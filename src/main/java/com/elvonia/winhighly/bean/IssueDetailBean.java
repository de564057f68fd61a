/*
 * Holds one issue record as four String fields named in camelCase, unlike the snake_case fields of
 * the other beans here, each with a plain getter and setter.
 */
package com.elvonia.winhighly.bean;

/**
 * One issue record of a product.
 */
public class IssueDetailBean {
    private String assetName;
    private String nickName;
    /**
     * resultNum and resultTime are text; nothing here parses them, so sorting by time or number
     * must parse first.
     */
    private String resultNum;
    private String resultTime;

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getResultNum() {
        return resultNum;
    }

    public void setResultNum(String resultNum) {
        this.resultNum = resultNum;
    }

    public String getResultTime() {
        return resultTime;
    }

    public void setResultTime(String resultTime) {
        this.resultTime = resultTime;
    }
}
