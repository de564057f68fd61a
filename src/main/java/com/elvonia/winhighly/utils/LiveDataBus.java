package com.elvonia.winhighly.utils;

import androidx.lifecycle.MutableLiveData;

/**
 * An event bus of named MutableLiveData: {@code with(key, type)} gives the same channel for the
 * same key. An observer receives only the values posted after it started observing.
 */
public final class LiveDataBus {

    private static final LiveDataBus INSTANCE = new LiveDataBus();

    public static LiveDataBus getInstance() {
        return INSTANCE;
    }

    private final BusChannels mChannels = new BusChannels();

    private LiveDataBus() {
    }

    public <T> MutableLiveData<T> with(String key, Class<T> type) {
        return mChannels.with(key);
    }
}
