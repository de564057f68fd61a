package com.elvonia.http.listener;

/** Receives the outcome of a request on the main thread. */
public interface OnHttpListener<T> {

    void onSucceed(T result);

    void onFail(Exception e);
}
