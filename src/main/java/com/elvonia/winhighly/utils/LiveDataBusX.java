package com.elvonia.winhighly.utils;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * The same API as {@link LiveDataBus}, with its own channels, which keep their last value: an observer that
 * subscribes later still gets it. NewHomeFragment subscribes to "refresh_top_data" only when its page is first
 * shown, after RecommendFragment (the first page) has stored the location and posted.
 */
public final class LiveDataBusX {

    private static final LiveDataBusX INSTANCE = new LiveDataBusX();

    public static LiveDataBusX getInstance() {
        return INSTANCE;
    }

    private final Map<String, MutableLiveData<?>> mChannels = new HashMap<>();

    private LiveDataBusX() {
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        MutableLiveData<?> channel = mChannels.get(key);
        if (channel == null) {
            channel = new MutableLiveData<T>();
            mChannels.put(key, channel);
        }
        return (MutableLiveData<T>) channel;
    }
}
