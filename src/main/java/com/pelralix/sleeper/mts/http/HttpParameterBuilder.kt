package com.pelralix.sleeper.mts.http

import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

/**
 * Builds the part map of a multipart request. A File becomes a file part (its name rides in the
 * key, as @PartMap needs), anything else a text part.
 */
class HttpParameterBuilder private constructor() {

    companion object {
        fun newBuilder(): HttpParameterBuilder = HttpParameterBuilder()
    }

    private val params = HashMap<String, RequestBody>()

    fun addParameter(key: String, value: Any): HttpParameterBuilder {
        if (value is File) {
            params["$key\"; filename=\"${value.name}"] = RequestBody.create(MediaType.parse("multipart/form-data"), value)
        } else {
            params[key] = RequestBody.create(MediaType.parse("text/plain"), value.toString())
        }
        return this
    }

    fun build(): HashMap<String, RequestBody> = params
}
