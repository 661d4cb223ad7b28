package com.pelralix.sleeper.mts.http.exception

/**
 * A server or transport error: code is the server's own code (or an ExceptionEngine code), msg
 * the text shown to the user.
 */
class ApiException : Exception {

    val code: Int
    val msg: String

    constructor(cause: Throwable, code: Int) : super(cause) {
        this.code = code
        this.msg = cause.message ?: ""
    }

    constructor(code: Int, msg: String) : super(msg) {
        this.code = code
        this.msg = msg
    }
}
