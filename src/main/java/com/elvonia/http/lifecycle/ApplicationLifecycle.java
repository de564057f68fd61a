package com.elvonia.http.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * A LifecycleOwner that is always RESUMED: for requests made outside an Activity or Fragment,
 * whose results are always delivered.
 */
public final class ApplicationLifecycle implements LifecycleOwner {

    private final LifecycleRegistry mLifecycle = LifecycleRegistry.createUnsafe(this);

    public ApplicationLifecycle() {
        mLifecycle.setCurrentState(Lifecycle.State.RESUMED);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }
}
