/*
 * Declares the account endpoints for registration codes, register and login, third-party login,
 * the service-staff application, password and phone changes, user info and the app version check,
 * as a Retrofit service that ApiUtils.loginApi turns into a proxy. Each call returns a cold RxJava
 * Observable of HttpResponse, so the request goes out only when it is subscribed. Most methods are
 * form-encoded POSTs keyed by their @Field names; checkUp is a GET with no parameters. userInfo
 * falls back to ContentValue.UID, read fresh on each call that omits consumerId, and loginOther
 * leaves out its null openid, name or img fields.
 */
package com.pelralix.sleeper.zsqs.http

import com.pelralix.sleeper.mts.ContentValue
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.entity.OfflineEntity
import com.pelralix.sleeper.zsqs.entity.UserEntity
import com.pelralix.sleeper.zsqs.entity.VersionEntity

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 登陆相关接口
 */
interface LoginApi {

    /**
     * 获取注册验证码
     */
    @FormUrlEncoded
    @POST("zsqs/front/code/registerCode")
    fun registerCode(@Field("phone") phone : String) : Observable<HttpResponse<Any>>

    /**
     * 获取注册验证码（服务）
     */
    @FormUrlEncoded
    @POST("zsqs/front/code/registerCode1")
    fun registerServiceCode(@Field("phone") phone : String) : Observable<HttpResponse<String>>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("zsqs/front/consumer/register")
    fun register(@Field("phone") phone : String, @Field("verificationCode") code : String, @Field("password") password : String) : Observable<HttpResponse<Any>>

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("zsqs/front/consumer/login")
    fun login(@Field("phone") phone : String, @Field("password") password : String) : Observable<HttpResponse<UserEntity>>

    /**
     * 第三方登录
     */
    @FormUrlEncoded
    @POST("zsqs/front/consumer/wxCallBack")
    fun loginOther(@Field("openid") openid : String?, @Field("name") userName : String?, @Field("img") userIcon : String?, @Field("type") type : Int) : Observable<HttpResponse<UserEntity>>

    /**
     * 申请成为服务人员
     */
    @FormUrlEncoded
    @POST("zsqs/front/lawyer/addLawyer1")
    fun examine(@Field("name") name: String, @Field("idCard") idCard: String, @Field("brandId") brandId: Int, @Field("businessName") businessName: String, @Field("license") license : String, @Field("phone") phone : String, @Field("password") password : String) : Observable<HttpResponse<Any>>

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("zsqs/front/consumer/forgetPassword")
    fun forgetPassword(@Field("phone") phone: String, @Field("code") code: String, @Field("newPassword") password : String) : Observable<HttpResponse<Any>>

    /**
     * 根据用户ID获取用户信息
     */
    @FormUrlEncoded
    @POST("zsqs/front/consumer/info")
    fun userInfo(@Field("consumerId") consumerId: String = ContentValue.UID) : Observable<HttpResponse<UserEntity>>

    /**
     * 修改用户信息
     */
    @FormUrlEncoded
    @POST("zsqs/front/consumer/updateconsumer")
    fun updateConsumer(@Field("nickname") nickname: String, @Field("address") address: String, @Field("headImg") headUrl : String) : Observable<HttpResponse<Any>>

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("zsqs/front/consumer/editPassword")
    fun updatePassword(@Field("password") oldPassword: String, @Field("newPassword") newPassword: String) : Observable<HttpResponse<Any>>

    /**
     * 修改手机号
     */
    @FormUrlEncoded
    @POST("zsqs/front/consumer/updatePhone")
    fun updatePhone(@Field("phone") phone: String, @Field("code") code: String, @Field("password") password : String) : Observable<HttpResponse<Any>>

    @GET("zsqs/front/app/info")
    fun checkUp() : Observable<HttpResponse<VersionEntity>>

    /**
     * Shares its name with CourseApi.offlineDetail but posts an Int id to a different path and
     * returns a List of OfflineEntity, not one CourseEntity. Callers must pick the right proxy.
     */
    @FormUrlEncoded
    @POST("zsqs/front/offline/offlineDetail")
    fun offlineDetail(@Field("id") id : Int) : Observable<HttpResponse<List<OfflineEntity>>>

}
