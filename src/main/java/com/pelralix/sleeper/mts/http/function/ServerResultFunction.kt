package com.pelralix.sleeper.mts.http.function

import com.pelralix.sleeper.mts.http.exception.ApiException
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import io.reactivex.functions.Function

/**
 * Passes a successful reply (code 200) on; any other code becomes an ApiException carrying the
 * server's code and message.
 */
class ServerResultFunction<T> : Function<HttpResponse<T>, HttpResponse<T>> {

    override fun apply(response: HttpResponse<T>): HttpResponse<T> {
        if (response.code != 200) {
            throw ApiException(response.code, response.msg ?: "")
        }
        return response
    }
}
