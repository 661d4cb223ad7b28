/*
 * Changes the user's password: the old and the new value must pass the same password rule, and
 * only then are their MD5 digests, not the plain text, sent to the login API. On success the view
 * is told, and nothing is stored locally.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.mts.utils.MD5Util
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.login.UserChangePasswordActivity
import com.pelralix.sleeper.zsqs.mvp.iview.IUserChangePasswordView
import com.pelralix.sleeper.zsqs.util.DataVerification

class UserChangePasswordPresenter constructor(activity: UserChangePasswordActivity,
                                              val iview: IUserChangePasswordView) :
        BasePresenter<UserChangePasswordActivity, IUserChangePasswordView>(activity, iview) {


    fun changePassword(oldPassword: String, newPassword: String) {
        val builder = DataVerification.Builder(iview)
        // Both values go through one builder chain, and the request is sent only when the
        // verification flag read at its end is true.
        if (builder
                        .password(oldPassword)
                        .password(newPassword)
                        .verification) {
            HttpRxObservable.getObservable(ApiUtils.loginApi.updatePassword(MD5Util.md5(oldPassword), MD5Util.md5(newPassword)), activity)
                    ?.subscribe(object : HttpRxObserver<HttpResponse<Any>>("updatePasswordApi", iview, true) {
                        override fun onSuccess(response: HttpResponse<Any>) {
                            iview.changePasswordSuccess()
                        }
                    })
        }
    }
}
