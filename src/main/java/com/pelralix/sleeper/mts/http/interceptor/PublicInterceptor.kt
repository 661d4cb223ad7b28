/*
 * Adds a userId taken from ContentValue.UID and a token header from ContentValue.TOKEN to each
 * outgoing request, forwards it, and logs the method, request, POST parameters, status, body and
 * elapsed time. For form-encoded POSTs the userId goes into the encoded body, and for every other
 * request it becomes a URL query parameter. The response body is read into a string, patched, and
 * rebuilt.
 */
package com.pelralix.sleeper.mts.http.interceptor

import android.text.TextUtils
import android.util.Log

import com.pelralix.sleeper.mts.ContentValue

import java.io.IOException

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

import okio.Buffer

/**
 * Adds the userId parameter and the token header to every request and logs the exchange.
 */
class PublicInterceptor : Interceptor {

    val TAG = "PublicInterceptor"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        //获取请求
        val original = chain.request()

        // Filled only in the form-encoded POST branch, so for multipart or other POST bodies the
        // log shows post参数{}.
        var postParams = ""

        val builder = if ("POST" == original.method()) {
            val body = original.body()
            if (body is FormBody) {
                val newBuilder = FormBody.Builder()
                newBuilder.add("userId", ContentValue.UID)
                val formBody1 = newBuilder.build()
                // Adds & only when the original form is non-empty: a body a=1 becomes
                // a=1&userId=<UID>, and an empty body becomes userId=<UID>.
                postParams = bodyToString(original.body()) + (if (bodyToString(original.body()).isNotEmpty()) "&" else "") + bodyToString(formBody1)
                original.newBuilder().post(
                    RequestBody.create(
                        MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), postParams)
                )
            } else if (body is MultipartBody) {
                val urlBuilder = original.url().newBuilder()
                // Scheme and host are copied from the same URL, so the only change is the extra
                // parameter: /list?page=2 becomes /list?page=2&userId=<UID>, and the body is
                // passed through as is.
                urlBuilder.scheme(original.url().scheme()).host(original.url().host()).addQueryParameter("userId", ContentValue.UID)
                original.newBuilder().method(original.method(), original.body()).url(urlBuilder.build())
            } else {
                val urlBuilder = original.url().newBuilder()
                urlBuilder.scheme(original.url().scheme()).host(original.url().host()).addQueryParameter("userId", ContentValue.UID)
                original.newBuilder().method(original.method(), original.body()).url(urlBuilder.build())
            }
        } else {
            val urlBuilder = original.url().newBuilder()
            urlBuilder.scheme(original.url().scheme()).host(original.url().host()).addQueryParameter("userId", ContentValue.UID)
            original.newBuilder().method(original.method(), original.body()).url(urlBuilder.build())
        }
        val finalRequest = builder.addHeader("token", ContentValue.TOKEN).build()
        val startTime = System.currentTimeMillis()
        val response = chain.proceed(finalRequest)
        val spendTime = System.currentTimeMillis() - startTime
        val mediaType = response.body()!!.contentType()
        // string() consumes the response stream, which is why a new ResponseBody is built from
        // content before the response is returned.
        var content = response.body()!!.string()

        if (!TextUtils.isEmpty(content)) {
            // Kotlin turns null into the text null when concatenating, so "offlineCourse":""
            // becomes "offlineCourse":null in the body handed to callers.
            content = content.replace( "\"offlineCourse\":\"\"", "\"offlineCourse\":" + null, false)
        }

        var stringBuilder = StringBuilder()
        stringBuilder.append("-------start:" + original.method() + "|")
                .append(finalRequest.toString() + "\n|")
                .append(if (original.method().equals("POST", ignoreCase = true)) "post参数{" + postParams + "}" + "\n|" else "")
                .append("httpCode=" + response.code() + ";Response:" + content + "\n|")
                .append("----------End:" + spendTime + "毫秒----------")
        Log.d(TAG, stringBuilder.toString())
        return response.newBuilder().body(ResponseBody.create(mediaType, content)).build()
    }

    /**
     * Writes the body into an Okio buffer and reads it as UTF-8. A null body yields an empty
     * string, and an IOException yields the text did not work.
     */
    private fun bodyToString(request: RequestBody?): String {
        try {
            val buffer = Buffer()
            if (request != null)
                request.writeTo(buffer)
            else
                return ""
            return buffer.readUtf8()
        } catch (e: IOException) {
            return "did not work"
        }

    }
}
