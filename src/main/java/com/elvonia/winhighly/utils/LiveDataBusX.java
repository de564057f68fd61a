package com.elvonia.winhighly.utils;

import androidx.lifecycle.MutableLiveData;

/** The same bus as {@link LiveDataBus}, with its own channels. */
public final class LiveDataBusX {

    private static final LiveDataBusX INSTANCE = new LiveDataBusX();

    public static LiveDataBusX getInstance() {
        return INSTANCE;
    }

    private final BusChannels mChannels = new BusChannels();

    private LiveDataBusX() {
    }

    public <T> MutableLiveData<T> with(String key, Class<T> type) {
        return mChannels.with(key);
    }
}
