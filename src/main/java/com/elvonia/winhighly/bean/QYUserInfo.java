package com.elvonia.winhighly.bean;

/**
 * One {key, value} entry of the customer-service user profile (serialized to JSON locally).
 */
public class QYUserInfo {
    private String key;
    private String value;

    public QYUserInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
