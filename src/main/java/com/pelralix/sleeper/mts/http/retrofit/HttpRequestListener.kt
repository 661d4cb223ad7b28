package com.pelralix.sleeper.mts.http.retrofit

/**
 * A request that can be cancelled.
 */
interface HttpRequestListener {

    fun cancel()
}
