/*
 * Declares the app's HTTP endpoints as a Retrofit interface, from which Retrofit generates an
 * implementation. Each method maps to one POST path and returns an RxJava Observable that emits
 * the server's HttpResponse envelope, typed by the payload the screen expects. Most calls send
 * @Field values as a form-encoded body. The two upload calls send multipart parts instead, and the
 * calls that take no arguments send no body.
 */
package com.pelralix.sleeper.zsqs.http

import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.entity.AgentWalletEntity
import com.pelralix.sleeper.zsqs.entity.BannerEntity
import com.pelralix.sleeper.zsqs.entity.BillEntity
import com.pelralix.sleeper.zsqs.entity.ChildLevelEntity
import com.pelralix.sleeper.zsqs.entity.CouponEntity
import com.pelralix.sleeper.zsqs.entity.LecturerEntity
import com.pelralix.sleeper.zsqs.entity.NoticeEntity
import com.pelralix.sleeper.zsqs.entity.OfflineEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap

/**
 * The paths have no leading slash, so Retrofit resolves them against the path of the configured
 * base URL rather than against the host root.
 */
interface MainApi {

    @FormUrlEncoded
    @POST("zsqs/front/fedback/addFedBack")
    fun addFedBack(
            @Field("content") content: String,
            @Field("images") img: String):Observable<HttpResponse<Any>>

    /**
     * The business argument is sent under the form key "type". A Kotlin caller that omits
     * unification sends that field as an empty string.
     */
    @FormUrlEncoded
    @POST("zsqs/front/store/addStore")
    fun addStore(
            @Field("name") name: String,
            @Field("address") address: String,
            @Field("phone") phone: String,
            @Field("identity") identity: String,
            @Field("img") img: String,
            @Field("course") course: String,
            @Field("type") business: String,
            @Field("enterpriseImg") enterpriseImg: String,
            @Field("place") place: String,
            @Field("unification") unification: String = ""
    ):Observable<HttpResponse<Any>>

    /**
     * The page number selects one page of bills, and the result comes back wrapped in PageEntity.
     */
    @FormUrlEncoded
    @POST("zsqs/front/consumerBill/list")
    fun billList(
            @Field("page") page :Int
    ):Observable<HttpResponse<PageEntity<BillEntity>>>

    @POST("zsqs/front/index/couponList")
    fun couponList(): Observable<HttpResponse<List<CouponEntity>>>

    /**
     * showPlace is an integer that picks which group of banners the server returns.
     */
    @FormUrlEncoded
    @POST("zsqs/front/banner/list")
    fun getBanner(
            @Field("showPlace") showPlace: Int
    ): Observable<HttpResponse<List<BannerEntity>>>

    @FormUrlEncoded
    @POST("zsqs/front/phone")
    fun getCode(
            @Field("phone") phone: String
    ): Observable<HttpResponse<Any>>

    @POST("zsqs/front/consumer/getLevel")
    fun getLevel(): Observable<HttpResponse<ChildLevelEntity>>


    /**
     * All five filters are non-null Strings, so a caller must pass a value, possibly empty, for
     * each one.
     */
    @FormUrlEncoded
    @POST("zsqs/front/offline/offlinelist")
    fun getOfflineList(
            @Field("showPlace") showPlace: Int,
            @Field("province") province: String,
            @Field("city") city: String,
            @Field("area") area: String,
            @Field("type") type: String
    ): Observable<HttpResponse<List<OfflineEntity>>>

    /**
     * The payload is a bare String rather than an entity.
     */
    @POST("zsqs/front/share/shareApp")
    fun getShare(): Observable<HttpResponse<String>>

    @POST("zsqs/front/sundry/urlDayPicPost")
    fun getShareDay(): Observable<HttpResponse<String>>
    @FormUrlEncoded
    @POST("zsqs/front/wallet/getWallet")
    fun getWallet(
            @Field("consumerId") consumerId: String
    ): Observable<HttpResponse<AgentWalletEntity>>



    /**
     * Unlike billList and noticePage, this endpoint also lets the caller choose the page size.
     */
    @FormUrlEncoded
    @POST("zsqs/front/lecturer/list")
    fun lecturerList(
            @Field("page") page:Int,
            @Field("size") size:Int
    ): Observable<HttpResponse<PageEntity<LecturerEntity>>>

    @FormUrlEncoded
    @POST("zsqs/front/notice/list")
    fun noticePage(
            @Field("page") page:Int
    ): Observable<HttpResponse<PageEntity<NoticeEntity>>>

    @Multipart
    @POST("zsqs/front/file/uploadSign")
    fun upFileBase64(
            @PartMap map: HashMap<String, RequestBody>
    ): Observable<HttpResponse<List<String>>>

    @Multipart
    @POST("zsqs/front/file/upload")
    fun uploadFile(
            @PartMap map: HashMap<String, RequestBody>
    ): Observable<HttpResponse<List<String>>>

    /**
     * The uid argument is sent as "consumerId", matching getWallet. The amount is sent as a
     * String, exactly as the caller formats it.
     */
    @FormUrlEncoded
    @POST("zsqs/front/withdrawal/withdrawal")
    fun withdrawal(
            @Field("name") name: String,
            @Field("idCard") idCard: String,
            @Field("phone") phone: String,
            @Field("bankCard") bankCard: String,
            @Field("money") money: String,
            @Field("consumerId") uid: String,
            @Field("bankName") bankName: String
    ): Observable<HttpResponse<Any>>
}
