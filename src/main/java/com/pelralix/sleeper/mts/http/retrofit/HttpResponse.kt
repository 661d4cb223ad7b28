/*
 * Generic response envelope; Gson fills msg, code and result from the JSON fields message, code
 * and data.
 */
package com.pelralix.sleeper.mts.http.retrofit

import com.google.gson.annotations.SerializedName

data class HttpResponse<T>(
        @SerializedName(value = "message")
        var msg: String? = null,
        @SerializedName(value = "code")
        var code: Int = 0,
        @SerializedName(value = "data")
        var result: T
)
