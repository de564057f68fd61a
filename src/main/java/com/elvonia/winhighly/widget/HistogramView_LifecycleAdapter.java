/*
 * Dispatches lifecycle events to HistogramView, forwarding only ON_DESTROY to its onDestroy and
 * ignoring every other event and the ON_ANY pass.
 */
package com.elvonia.winhighly.widget;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class HistogramView_LifecycleAdapter implements GeneratedAdapter {
    final  HistogramView mReceiver;

    HistogramView_LifecycleAdapter( HistogramView receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The ON_ANY pass has nothing to forward here.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Without a logger the call always runs; with one, it runs only if the logger approves
            // this name and type pair.
            if (!hasLogger || logger.approveCall("onDestroy", 2)) {
                mReceiver.onDestroy(owner);
            }
            return;
        }
    }
}
