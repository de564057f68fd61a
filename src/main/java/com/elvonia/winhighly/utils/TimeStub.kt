/*
 * Runs a one-shot delayed callback on the main thread and disposes of the pending timer when the
 * registering activity is destroyed. A single shared handle holds only the most recent timer.
 */
package com.elvonia.winhighly.utils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object TimeStub : LifecycleObserver {
    private var disposable: Disposable? = null

    fun timeStub(activity: FragmentActivity, consumer:Consumer<Long>?){
        // Uses a delay of 1 ms.
        timeStub(activity,1.toLong(),consumer)
    }

    fun timeStub(activity: FragmentActivity, decly:Long?, consumer:Consumer<Long>?){
        try {
            activity.lifecycle.addObserver(this)
        } catch ( e: InstantiationException) {
            e.printStackTrace()
        }catch ( e: IllegalAccessException) {
            e.printStackTrace()
        }
        // The delay is in milliseconds, and a null delay throws here. The timer runs on the io
        // scheduler, and the consumer receives its value on the main thread.
        disposable = Observable.timer(decly!!, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(consumer)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory() {
        // Clearing the handle makes any later destroy event do nothing.
        if ( disposable != null ) {
            disposable!!.dispose()
            disposable = null
        }
    }
}
