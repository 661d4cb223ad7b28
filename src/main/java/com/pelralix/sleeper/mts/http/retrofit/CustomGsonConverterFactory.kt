package com.pelralix.sleeper.mts.http.retrofit

import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Gson converter of every Retrofit call.
 */
object CustomGsonConverterFactory {

    fun create(): Converter.Factory = GsonConverterFactory.create()
}
