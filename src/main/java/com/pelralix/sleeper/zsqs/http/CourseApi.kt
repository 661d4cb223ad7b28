/*
 * Declares the course, category, comment, record, points, payment and order endpoints as a
 * Retrofit service, which ApiUtils.courseApi turns into a working proxy. Every call returns an
 * RxJava Observable of HttpResponse, and Retrofit's Observable sends nothing until it is
 * subscribed. All methods except getModList and getWithdrawalList are form-encoded POSTs whose
 * @Field names become the form keys; those two post no fields. Retrofit leaves a field out of the
 * form when its value is null, and the nullable parameters such as categoryId, isFree, cid and
 * code rely on this. Default arguments such as ContentValue.UID and
 * SharePreferencesUtil.getLastNotice() are evaluated again on each call that omits them.
 */
package com.pelralix.sleeper.zsqs.http

import com.pelralix.sleeper.mts.ContentValue
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.secondexpect.adapter.PayEntity
import com.pelralix.sleeper.secondexpect.entity.RecordsEntity
import com.pelralix.sleeper.zsqs.entity.AliPayEntity
import com.pelralix.sleeper.zsqs.entity.CategoryEntity
import com.pelralix.sleeper.zsqs.entity.ChapterEntity
import com.pelralix.sleeper.zsqs.entity.ChapterListEntity
import com.pelralix.sleeper.zsqs.entity.CommentEntity
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.entity.CreditEntity
import com.pelralix.sleeper.zsqs.entity.IndexEntity
import com.pelralix.sleeper.zsqs.entity.ModEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity
import com.pelralix.sleeper.zsqs.entity.UserEntity
import com.pelralix.sleeper.zsqs.entity.WithdrawalEntity
import com.pelralix.sleeper.zsqs.entity.WxPayEntity

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 课程相关接口
 */
interface CourseApi {

    /**
     * 查询所有分类
     */
    @POST("zsqs/front/courseMod/list")
    fun getModList() : Observable<HttpResponse<List<ModEntity>>>

    /**
     * 查询所有分类限定主体
     */
    @FormUrlEncoded
    @POST("zsqs/front/category/list")
    fun getCate(@Field("modularId") modularId : Int) : Observable<HttpResponse<List<CategoryEntity>>>

    /**
     * 课程搜索
     */
    @FormUrlEncoded
    @POST("zsqs/front/course/list")
    fun courseSearch(@Field("categoryId") categoryId : Int?,
                     @Field("keyword") keyword : String,
                     @Field("modularId") modularId: Int,
                     @Field("isFree") isFree : String?,
                     @Field("page") page : Int) :
            Observable<HttpResponse<PageEntity<CourseEntity>>>

    /**
     * 课程列表
     */
    @FormUrlEncoded
    @POST("zsqs/front/chapter/newList")
    fun courseList(@Field("courseId") courseId : String) : Observable<HttpResponse<ChapterListEntity>>

    /**
     * 课程详情
     */
    @FormUrlEncoded
    @POST("zsqs/front/couser/courseidreturnchapter")
    fun detail(@Field("courseId") id : String, @Field("consumerId") consumerId : String) : Observable<HttpResponse<CourseEntity>>

    /**
     * 初始化章节详情
     */
    @FormUrlEncoded
    @POST("zsqs/front/chapter/detail")
    fun initChapter(@Field("chapterId") chapterId: Int) : Observable<HttpResponse<ChapterEntity>>

    /**
     * 课程点赞
     */
    @FormUrlEncoded
    @POST("zsqs/front/fabulous/addFab")
    fun addFab(@Field("courseId") courseId: Int,
               @Field("consumerId") consumerId: String = ContentValue.UID) : Observable<HttpResponse<Any>>

    /**
     * 收藏课程
     */
    @FormUrlEncoded
    @POST("zsqs/front/fabulous/addCol")
    fun addCol(@Field("courseId") courseId: Int,
               @Field("consumerId") consumerId: String = ContentValue.UID) : Observable<HttpResponse<Any>>

    /**
     * 取消收藏课程
     */
    @FormUrlEncoded
    @POST("zsqs/front/fabulous/addCol")
    fun delCol(@Field("courseId") courseId: Int,
               @Field("consumerId") consumerId: String = ContentValue.UID) : Observable<HttpResponse<Any>>

    /**
     * 查询收藏课程
     */
    @FormUrlEncoded
    @POST("zsqs/front/fabulous/collectionList")
    fun collectionList(@Field("page") page : Int) : Observable<HttpResponse<PageEntity<CourseEntity>>>

    /**
     * 课程评论
     */
    @FormUrlEncoded
    @POST("zsqs/front/comment/addcomment")
    fun addComment(@Field("content") content : String,
                   @Field("courseId") chapterId : Int) : Observable<HttpResponse<Any>>

    /**
     * 课程评论列表
     */
    @FormUrlEncoded
    @POST("zsqs/front/comment/getCommentByCourse")
    fun getCommentPageApi(@Field("page") page : Int, @Field("courseId") chapterId : Int) : Observable<HttpResponse<PageEntity<CommentEntity>>>

    /**
     *应用课程
     */
    @FormUrlEncoded
    @POST("zsqs/front/EQShow/courseInfo")
    fun dakaxiuCourse(@Field("courseId") courseId : String, @Field("uid") uid : String) : Observable<HttpResponse<CourseEntity>>

    /**
     * Takes uid as an explicit argument with no default, unlike addFab and addCol, so the caller
     * chooses which user's purchase list is requested.
     */
    @FormUrlEncoded
    @POST("zsqs/front/EQShow/buyList")
    fun dakaxiuRecords(@Field("uid") uid: String) : Observable<HttpResponse<List<RecordsEntity>>>

    /**
     *查询课程分类列表
     */
    @FormUrlEncoded
    @POST("zsqs/front/EQShow/categoryList")
    fun getdakaxiuCategory(@Field("modularId") modularId : Int) : Observable<HttpResponse<List<CategoryEntity>>>


    /**
     * A null cid drops the cid key from the form and sends only condition. The result is a plain
     * List rather than a PageEntity, and no page field is sent, so there is no paging.
     */
    @FormUrlEncoded
    @POST("zsqs/front/EQShow/selectByCidAndCondition")
    fun dakaxiuCategorySearch(@Field("cid") cid : Int?, @Field("condition") condition : String) : Observable<HttpResponse<List<CourseEntity>>>

    /**
     *应用课程
     */
    @FormUrlEncoded
    @POST("zsqs/front/EQShow/index")
    fun dakaxiuCourse(@Field("modularId") modularId : String, @Field("dateLong") dateLong : Long = SharePreferencesUtil.getLastNotice()) : Observable<HttpResponse<IndexEntity>>

    /**
     *应用lecturerRecordList
     */
    @FormUrlEncoded
    @POST("zsqs/front/EQShow/lecturerRecordList")
    fun teacherRecords(@Field("lecturerId") lecturerId : String) : Observable<HttpResponse<List<RecordsEntity>>>

    /**
     * Fetches a single RecordsEntity for one course and lecturer pair. It returns the same record
     * type as the list from teacherRecords, which is keyed by lecturerId alone.
     */
    @FormUrlEncoded
    @POST("zsqs/front/EQShow/lecturerRecordInfo")
    fun teacherRecordsInfo(@Field("courseId") courseId : String, @Field("lecturerId") lecturerId : String) : Observable<HttpResponse<RecordsEntity>>

    /**
     * The whole payload travels as one string in the jsonStr field, so the caller must serialize
     * it before the call. The data type is Any, which gives callers no typed result to read.
     */
    @FormUrlEncoded
    @POST("zsqs/front/EQShow/updatedChapterLength")
    fun updateCourse(@Field("jsonStr") jsonStr : String) : Observable<HttpResponse<Any>>

    /**
     *index
     */
    @FormUrlEncoded
    @POST("zsqs/front/index/show")
    fun show(@Field("modularId") modularId : String, @Field("dateLong") dateLong : Long = SharePreferencesUtil.getLastNotice(), @Field("page") page : Int = 1, @Field("size") size : Int = 5) : Observable<HttpResponse<IndexEntity>>

    // 二期接口
    /**
     *开班资讯
     */
    @FormUrlEncoded
    @POST("zsqs/front/second/index")
    fun offlineCourse(@Field("modularId") modularId : String, @Field("dateLong") dateLong : Long = SharePreferencesUtil.getLastNotice()) : Observable<HttpResponse<IndexEntity>>

    /**
     *二期课程列表
     */
    @FormUrlEncoded
    @POST("zsqs/front/second/selectCourse")
    fun offlineList(@Field("city") city : String, @Field("time") time : String, @Field("type") type : String) : Observable<HttpResponse<List<CourseEntity>>>

    /**
     *获取机构课程列表
     */
    @FormUrlEncoded
    @POST("zsqs/front/second/courseListByMid")
    fun offlineListInst(@Field("mid") mid : String) : Observable<HttpResponse<List<CourseEntity>>>

    /**
     *获取二期分类
     */
    @FormUrlEncoded
    @POST("zsqs/front/second/categoryList")
    fun getCategory(@Field("modularId") modularId : Int) : Observable<HttpResponse<List<CategoryEntity>>>

    /**
     *二期分类课程搜索
     */
    @FormUrlEncoded
    @POST("zsqs/front/second/courseList")
    fun courseCategorySearch(@Field("cid") cid : Int?, @Field("condition") condition : String) : Observable<HttpResponse<List<CourseEntity>>>

    /**
     * courseId is an Int here and is form-encoded as its decimal text, while add and most other
     * second-phase calls take course ids as String.
     */
    @FormUrlEncoded
    @POST("zsqs/front/second/courseInfo")
    fun offlineDetail(@Field("courseId") courseId : Int) : Observable<HttpResponse<CourseEntity>>

    /**
     * consumerId has no default, so the caller must pass the user id explicitly, unlike addFab and
     * addCol, which fall back to ContentValue.UID.
     */
    @FormUrlEncoded
    @POST("zsqs/front/second/appointment")
    fun add(@Field("consumerId") consumerId : String, @Field("courseId") courseId : String, @Field("address") address : String, @Field("name") name : String, @Field("phone") phone : String, @Field("remark") remark : String) : Observable<HttpResponse<Any>>

    /**
     * All eight parameters are non-null Strings, so each key is always present in the form.
     * Numeric values such as num and money must already be formatted as text by the caller.
     */
    @FormUrlEncoded
    @POST("zsqs/front/second/applyForALecture")
    fun apply(@Field("name") name : String, @Field("phone") phone : String, @Field("address") address : String, @Field("num") num : String, @Field("course") course : String, @Field("money") money : String, @Field("time") time : String, @Field("remark") remark : String) : Observable<HttpResponse<Any>>

    /**
     * money and cStr are both sent as text, so the caller formats them. The Any result carries no
     * typed data back.
     */
    @FormUrlEncoded
    @POST("zsqs/front/second/addRecord")
    fun join(@Field("money") money : String, @Field("address") address : String, @Field("cStr") cStr : String, @Field("name") name : String, @Field("phone") phone : String, @Field("remark") remark : String) : Observable<HttpResponse<Any>>

    /**
     * Returns the registration list for uid. Each item is a RecordsEntity that offlineRecordsInfo
     * can fetch again in full by its id.
     */
    @FormUrlEncoded
    @POST("zsqs/front/second/registrationRecord")
    fun offlineRecords(@Field("uid") uid : String) : Observable<HttpResponse<List<RecordsEntity>>>

    /**
     * Looks up one registration by the id field alone, with no uid, and returns the same
     * RecordsEntity type that offlineRecords lists.
     */
    @FormUrlEncoded
    @POST("zsqs/front/second/registrationInfo")
    fun offlineRecordsInfo(@Field("id") id : String) : Observable<HttpResponse<RecordsEntity>>

    /**
     * 增加积分
     */
    @FormUrlEncoded
    @POST("zsqs/front/integral/addIntegral")
    fun addIntegral(@Field("chapterId") chapterId : Int, @Field("count") count: Int) : Observable<HttpResponse<Any>>

    /**
     * 积分明细列表
     */
    @FormUrlEncoded
    @POST("zsqs/front/integral/getIntegralList")
    fun getCreditList(@Field("page") page : Int) : Observable<HttpResponse<PageEntity<CreditEntity>>>

    /**
     * 提现列表
     */
    @POST("zsqs/front/withdrawal/list")
    fun getWithdrawalList() : Observable<HttpResponse<List<WithdrawalEntity>>>

    /**
     * 支付宝支付
     */
    @FormUrlEncoded
    @POST("zsqs/front/pay/alPay")
    fun aliPay(@Field("modular") modularId: Int, @Field("code") invitationCode : String?, @Field("invitation") invitation : String) : Observable<HttpResponse<AliPayEntity>>

    /**
     * Unlike aliPay and wxPay, which return AliPayEntity and WxPayEntity, this purchase returns a
     * PayEntity. payType and type go as strings, and a null code is left out of the form.
     */
    @FormUrlEncoded
    @POST("zsqs/front/EQShow/buyCourse")
    fun dakaxiuBuy(@Field("courseId") courseId : String,  @Field("payType") payType : String, @Field("type") type : String, @Field("uid") uid : String, @Field("code") code : String?) : Observable<HttpResponse<PayEntity>>

    /**
     * 微信支付
     */
    @FormUrlEncoded
    @POST("zsqs/front/pay/wxPay")
    fun wxPay(@Field("modular") modularId: Int, @Field("code") invitationCode : String?, @Field("invitation") invitation : String) : Observable<HttpResponse<WxPayEntity>>

    /**
     * Posts a type field next to the phone, where LoginApi.registerCode posts only the phone. The
     * Any result means only the response envelope is read.
     */
    @FormUrlEncoded
    @POST("zsqs/front/consumer/sendCode")
    fun sendCode(@Field("phone") phone: String, @Field("type") type: String) : Observable<HttpResponse<Any>>

    /**
     * The form key is spelled InvitationCode with a capital I, and it must match the server's
     * parameter name exactly. A single code is looked up, yet the result is typed as a List of
     * UserEntity.
     */
    @FormUrlEncoded
    @POST("zsqs/front/consumer/selectNicknameHeadurlId")
    fun checkInvitationCode(@Field("InvitationCode") invitationCode : String) : Observable<HttpResponse<List<UserEntity>>>

    /**
     * 购买课程A
     */
    @FormUrlEncoded
    @POST("zsqs/front/order/buyA")
    fun buyA(@Field("payType") payType: Int, @Field("invitationCode") invitationCode : String?) : Observable<HttpResponse<String>>

    /**
     * 购买课程B
     */
    @FormUrlEncoded
    @POST("zsqs/front/order/buyB")
    fun buyB(@Field("payType") payType: Int) : Observable<HttpResponse<String>>

    /**
     * 购买课程C
     */
    @FormUrlEncoded
    @POST("zsqs/front/order/buyC")
    fun buyC(@Field("payType") payType: Int, @Field("code") code : String) : Observable<HttpResponse<String>>

}
