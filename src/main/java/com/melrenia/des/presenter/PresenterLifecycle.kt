package com.melrenia.des.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * A lifecycle observer whose callbacks subclasses override; the annotated methods are called
 * through the override.
 */
open class PresenterLifecycle : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {
    }
}
