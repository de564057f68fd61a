package com.elvonia.winhighly.http.model;

/** The server's reply envelope: {"code":200,"message":"...","data":...}; code 200 is success. */
public class HttpData<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
