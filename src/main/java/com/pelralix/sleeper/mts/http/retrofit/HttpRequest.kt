/*
 * Supplies the app key, either directly or inside a request parameter map.
 */
package com.pelralix.sleeper.mts.http.retrofit

object HttpRequest {
    private const val appKey = "YOUR_APP_KEY"
    private const val k_key = "key"

    fun getAppKey(): String = appKey

    /**
     * Each call returns a new map holding only the key entry.
     */
    fun getRequest(): HashMap<String, Any> {
        return hashMapOf<String, Any>().apply {
            this[k_key] = appKey
        }
    }
}
