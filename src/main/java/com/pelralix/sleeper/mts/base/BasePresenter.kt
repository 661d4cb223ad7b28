package com.pelralix.sleeper.mts.base

import com.trello.rxlifecycle2.LifecycleProvider

/**
 * Holds the screen (activity or fragment, the lifecycle requests are bound to) and its view.
 */
open class BasePresenter<T : LifecycleProvider<*>, V : IBaseView>(activity: T, view: V) {

    @get:JvmName("activity")
    val activity: T? = activity

    val view: V? = view

    fun getActivity(): T? = activity
}
