/*
 * Hands out one Retrofit proxy per API interface: each getter calls create on RetrofitUtils.get()
 * the first time it is read, keeps the proxy in its private field and returns that same object on
 * later reads.
 */
package com.pelralix.sleeper.zsqs.http

import com.pelralix.sleeper.mts.http.retrofit.RetrofitUtils

/**
 * Http接口Util
 */
object ApiUtils {

    /**
     * Stays null until courseApi is first read, so the !! in that getter depends on the assignment
     * just before it.
     */
    private var courseApiInstance: CourseApi? = null
    private var mainApiInstance: MainApi? = null
    private var loginApiInstance: LoginApi? = null

    val courseApi: CourseApi
        get() { if (courseApiInstance == null) { courseApiInstance = RetrofitUtils.get().create(CourseApi::class.java)
        }
            return courseApiInstance!! }

    val mainApi: MainApi
        get() { if (mainApiInstance == null) { mainApiInstance = RetrofitUtils.get().create(MainApi::class.java)
        }
            return mainApiInstance!! }

    val loginApi: LoginApi
        get() { if(loginApiInstance == null) { loginApiInstance = RetrofitUtils.get().create(LoginApi::class.java)
        }
            return loginApiInstance!! }
}
