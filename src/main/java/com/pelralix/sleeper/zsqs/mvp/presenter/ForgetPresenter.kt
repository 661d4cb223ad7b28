/*
 * Resets a forgotten password. forgetPassword validates the phone, the code and the new password,
 * and checks that both password entries match. Only then does it post the request, with the
 * password hashed by MD5Util. A successful reply calls forgetPasswordSuccess, and failures use
 * only the base observer's error handling.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.mts.utils.MD5Util
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.login.ForgetActivity
import com.pelralix.sleeper.zsqs.mvp.iview.IForgetView
import com.pelralix.sleeper.zsqs.util.DataVerification

/**
 * 忘记密码层
 *
 */
class ForgetPresenter(activity: ForgetActivity, val iview: IForgetView) : BasePresenter<ForgetActivity, IForgetView>(activity, iview) {

    /**
     * 忘记密码
     */
    fun forgetPassword(phone: String, code: String, newPassword: String, newCheckPassword: String) {
        // The checks run in the listed order. If any step fails, verification is false and the
        // request is skipped.
        if (DataVerification.Builder(iview)
                        .phone(phone)
                        .code(code)
                        .password(newPassword)
                        .checkEqual(newPassword, newCheckPassword)
                        .verification) {
            val forgetPasswordApi = object : HttpRxObserver<HttpResponse<Any>>("forgetPasswordApi", iview, true) {
                override fun onSuccess(response: HttpResponse<Any>) {
                    iview.forgetPasswordSuccess()
                }
            }
            // newCheckPassword is the one hashed. checkEqual above requires it to equal
            // newPassword, so the sent hash is the same either way.
            HttpRxObservable.getObservable(ApiUtils.loginApi.forgetPassword(
                            phone, code, MD5Util.md5(newCheckPassword)), activity)
                    .subscribe(forgetPasswordApi)
        }
    }
}
