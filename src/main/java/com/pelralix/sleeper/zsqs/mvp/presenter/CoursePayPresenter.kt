/*
 * Drives a course payment screen: it checks an invitation code, fetches the list of modules, and
 * starts an Alipay or WeChat Pay order. Each method builds a request from ApiUtils.courseApi and
 * binds it to the activity through HttpRxObservable. An HttpRxObserver then reports success to the
 * matching view callback. The presenter keeps no state between calls, and errors are left to the
 * observer's base handling.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.entity.AliPayEntity
import com.pelralix.sleeper.zsqs.entity.ModEntity
import com.pelralix.sleeper.zsqs.entity.UserEntity
import com.pelralix.sleeper.zsqs.entity.WxPayEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.course.CoursePayActivity
import com.pelralix.sleeper.zsqs.mvp.iview.ICoursePayView

class CoursePayPresenter(activity: CoursePayActivity, val iview: ICoursePayView) : BasePresenter<CoursePayActivity, ICoursePayView>(activity, iview) {

    //获取指定用户
    fun checkInvitationCode(invitationCode: String) {
        HttpRxObservable.getObservable(ApiUtils.courseApi.checkInvitationCode(invitationCode), activity).subscribe(object : HttpRxObserver<HttpResponse<List<UserEntity>>>("checkInvitationCodeApi", iview, false) {
            override fun onSuccess(response: HttpResponse<List<UserEntity>>) {
                // The server returns a list of matching users, and only the first one is used. An
                // empty list is reported to the view as null rather than as an error.
                if (!response.result.isEmpty()) {
                    // The code the caller passed is copied onto the returned user, so the view
                    // gets it back with the match. For example, checking "ABC" yields result[0]
                    // with invitationCode set to "ABC".
                    response.result[0].invitationCode = invitationCode
                    iview.checkInvitationCodeSuccess(response.result[0])
                } else {
                    iview.checkInvitationCodeSuccess(null)
                }
            }
        })
    }

    fun getModList() {
        // Unlike every other call in this file, this observer is given a fourth argument, true.
        HttpRxObservable.getObservable(ApiUtils.courseApi.getModList(), activity).subscribe(object : HttpRxObserver<HttpResponse<List<ModEntity>>>("getModListApi", iview, false, true) {
            override fun onSuccess(response: HttpResponse<List<ModEntity>>) {
                iview.getModListSuccess(response.result)
            }
        })
    }

    /**
     * invitationCode may be null and is passed through unchanged, while invitation is non-null.
     * aliPay and wxPay differ only in endpoint, tag and result type.
     */
    fun aliPay(modularId: Int, invitationCode: String?, invitation: String) {
        HttpRxObservable.getObservable(ApiUtils.courseApi.aliPay(modularId, invitationCode, invitation), activity).subscribe(object : HttpRxObserver<HttpResponse<AliPayEntity>>("aliPayApi", iview, true) {
            override fun onSuccess(response: HttpResponse<AliPayEntity>) {
                iview.aliPaySuccess(response.result)
            }
        })
    }

    fun wxPay(modularId: Int, invitationCode: String?, invitation: String) {
        HttpRxObservable.getObservable(ApiUtils.courseApi.wxPay(modularId, invitationCode, invitation), activity).subscribe(object : HttpRxObserver<HttpResponse<WxPayEntity>>("wxPayApi", iview, true) {
            override fun onSuccess(response: HttpResponse<WxPayEntity>) {
                iview.wxPaySuccess(response.result)
            }
        })
    }
}
