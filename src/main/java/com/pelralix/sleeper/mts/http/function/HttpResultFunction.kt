package com.pelralix.sleeper.mts.http.function

import com.pelralix.sleeper.mts.http.exception.ExceptionEngine
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Replaces any error of the request with the matching ApiException.
 */
class HttpResultFunction<T> : Function<Throwable, Observable<T>> {

    override fun apply(throwable: Throwable): Observable<T> {
        return Observable.error(ExceptionEngine.handleException(throwable))
    }
}
