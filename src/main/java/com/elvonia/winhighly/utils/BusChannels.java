/*
 * Keeps one Channel per key, created on first request and shared by every later caller of that
 * key. Each Channel counts its setValue calls. Each observer is wrapped in a SkipOld that records
 * the count when it subscribes and forwards a change only once the count has moved past it. So the
 * value LiveData redelivers to a newly active observer is dropped unless it was set afterwards.
 */
package com.elvonia.winhighly.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/** The channels of LiveDataBus / LiveDataBusX: one non-sticky LiveData per key. */
final class BusChannels {

    private final Map<String, Channel<?>> mChannels = new HashMap<>();

    /**
     * Synchronized so two threads can't create two channels for one key. The cast is unchecked, so
     * callers must use one type per key.
     */
    @SuppressWarnings("unchecked")
    synchronized <T> MutableLiveData<T> with(String key) {
        Channel<?> channel = mChannels.get(key);
        if (channel == null) {
            channel = new Channel<>();
            mChannels.put(key, channel);
        }
        return (MutableLiveData<T>) channel;
    }

    /** A LiveData whose observers skip the value that was set before they subscribed. */
    private static final class Channel<T> extends MutableLiveData<T> {

        /**
         * Number of setValue calls so far, read by SkipOld when it wraps an observer.
         */
        private int mVersion;

        private final Map<Observer<? super T>, SkipOld<T>> mForever = new HashMap<>();

        @Override
        public void setValue(T value) {
            mVersion++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            super.observe(owner, new SkipOld<>(this, observer));
        }

        @Override
        public void observeForever(@NonNull Observer<? super T> observer) {
            SkipOld<T> wrapper = new SkipOld<>(this, observer);
            // Remembers which wrapper belongs to the caller's observer, so removeObserver can
            // remove the wrapper that was actually registered.
            mForever.put(observer, wrapper);
            super.observeForever(wrapper);
        }

        @Override
        public void removeObserver(@NonNull Observer<? super T> observer) {
            SkipOld<T> wrapper = mForever.remove(observer);
            super.removeObserver(wrapper != null ? wrapper : observer);
        }
    }

    private static final class SkipOld<T> implements Observer<T> {

        private final Channel<T> mChannel;
        private final Observer<? super T> mObserver;
        private final int mStartVersion;

        SkipOld(Channel<T> channel, Observer<? super T> observer) {
            mChannel = channel;
            mObserver = observer;
            mStartVersion = channel.mVersion;
        }

        @Override
        public void onChanged(T value) {
            // E.g. subscribing at version 3 stores 3. The stored value redelivered on activation
            // fails 3 > 3 and is skipped. The next setValue makes it 4 and is forwarded.
            if (mChannel.mVersion > mStartVersion) {
                mObserver.onChanged(value);
            }
        }
    }
}
