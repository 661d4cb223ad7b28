/*
 * Contract for tracking Rx subscriptions by tag, so they can be cancelled or forgotten.
 */
package com.pelralix.sleeper.mts.http.retrofit

import io.reactivex.disposables.Disposable

interface RxActionManager<in T> {

    fun add(tag: T, disposable: Disposable)

    fun cancel(tag: T)

    fun remove(tag: T)
}
