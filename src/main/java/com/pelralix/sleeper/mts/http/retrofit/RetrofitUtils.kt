/*
 * Builds one Retrofit instance on first use and shares it through get(). Its OkHttp client has
 * 30-second connect, read and write timeouts. It logs full request and response bodies through
 * MLogger, then applies PublicInterceptor. The base URL comes from the sleeper.api system
 * property, falling back to a default. Bodies are converted by CustomGsonConverterFactory, and
 * service methods can return RxJava 2 types.
 */
package com.pelralix.sleeper.mts.http.retrofit

import com.pelralix.sleeper.mts.http.interceptor.PublicInterceptor
import com.pelralix.sleeper.mts.tools.logger.MLogger

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class RetrofitUtils private constructor() {

    companion object {
        /**
         * Read once when the class initialises; Retrofit rejects a base URL whose path does not
         * end in '/'.
         */
        val BASE_API: String = System.getProperty("sleeper.api", "http://api.example/")
        /**
         * Timeouts are in seconds and are turned into Long for the OkHttp builder below.
         */
        val CONNECT_TIME_OUT = 30//连接超时
        val READ_TIME_OUT = 30//读取数据超时
        val WRITE_TIME_OUT = 30//写入数据超时

        private var mInstance: Retrofit? = null
        fun get(): Retrofit {
            // Double-checked: the lock is taken only while no instance exists, and the inner check
            // stops a second thread from building another one.
            if (mInstance == null)
                synchronized(RetrofitUtils::class.java) {
                    if (mInstance == null)
                        mInstance = RetrofitUtils().retrofit()
                }
            return mInstance!!
        }

        private fun okHttpClient(): OkHttpClient {
            val loggingInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> MLogger.i("okHttp:" + message) })
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

            // Application interceptors run in the order they are added, so logging sees each
            // request before PublicInterceptor does.
            return OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIME_OUT.toLong(), TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIME_OUT.toLong(), TimeUnit.SECONDS)
                    .readTimeout(READ_TIME_OUT.toLong(), TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(PublicInterceptor())
                    .build()
        }
    }

    fun retrofit(): Retrofit {
        return Retrofit.Builder()
                .client(RetrofitUtils.okHttpClient())
                .baseUrl(RetrofitUtils.BASE_API)
                .addConverterFactory(CustomGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }
}
