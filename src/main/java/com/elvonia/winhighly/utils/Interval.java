package com.elvonia.winhighly.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * A ticking timer tied to a screen's lifecycle.
 */
public final class Interval {

    private Interval() {
    }

    /**
     * Calls onTick on the main thread with 0, 1, 2, ... (count values), the first at once and the
     * rest every periodSeconds seconds. The ticks stop when the owner is destroyed.
     */
    public static Disposable interval(LifecycleOwner owner, int periodSeconds, long count, Consumer<Long> onTick) {
        Disposable disposable = Observable.intervalRange(0, Math.max(0, count), 0, periodSeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onTick, Throwable::printStackTrace);
        if (owner != null) {
            owner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        disposable.dispose();
                        source.getLifecycle().removeObserver(this);
                    }
                }
            });
        }
        return disposable;
    }
}
