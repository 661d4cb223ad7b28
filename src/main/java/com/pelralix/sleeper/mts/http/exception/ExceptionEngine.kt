package com.pelralix.sleeper.mts.http.exception

import com.google.gson.JsonParseException
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

/**
 * Turns any error of a request into an ApiException with a message the user can read.
 */
object ExceptionEngine {

    const val UN_KNOWN_ERROR = 1000
    const val ANALYTIC_SERVER_DATA_ERROR = 1001
    const val CONNECT_ERROR = 1002
    const val TIME_OUT_ERROR = 1003

    fun handleException(e: Throwable): ApiException {
        return when (e) {
            // The server's own errors pass through unchanged.
            is ApiException -> e
            is HttpException -> ApiException(e.code(), "网络错误(${e.code()})")
            is JsonParseException, is JSONException, is ParseException ->
                ApiException(ANALYTIC_SERVER_DATA_ERROR, "解析错误")
            is ConnectException, is UnknownHostException -> ApiException(CONNECT_ERROR, "连接失败")
            is SocketTimeoutException -> ApiException(TIME_OUT_ERROR, "网络超时")
            else -> ApiException(UN_KNOWN_ERROR, "未知错误")
        }
    }
}
