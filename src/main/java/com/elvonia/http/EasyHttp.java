package com.elvonia.http;

import androidx.lifecycle.LifecycleOwner;

import com.elvonia.http.request.PostRequest;

import java.util.concurrent.atomic.AtomicInteger;

/** Entry point: {@code EasyHttp.post(owner).api(new XxxApi()).request(new HttpCallback<..>(listener) {..})}. */
public final class EasyHttp {

    private static final AtomicInteger RUNNING = new AtomicInteger();

    private EasyHttp() {
    }

    public static PostRequest post(LifecycleOwner owner) {
        return new PostRequest(owner);
    }

    /**
     * Requests sent whose result has not yet been handed to the callback on the main thread
     * (or dropped because the owner was destroyed). Tests wait for this to reach 0.
     */
    public static int runningCalls() {
        return RUNNING.get();
    }

    /** For PostRequest: a call was sent (+1) or has been delivered (-1). */
    public static void countCall(int delta) {
        RUNNING.addAndGet(delta);
    }
}
