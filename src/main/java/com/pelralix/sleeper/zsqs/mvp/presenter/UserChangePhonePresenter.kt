/*
 * Changes the account's phone number after checking the phone and verification code, with an
 * optional password. When the server accepts, the cached user record in shared preferences gets
 * the new number and the view is notified, so local state changes only after success.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.mts.utils.MD5Util
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.login.UserChangePhoneActivity
import com.pelralix.sleeper.zsqs.mvp.iview.IUserChangePhoneView
import com.pelralix.sleeper.zsqs.util.DataVerification

class UserChangePhonePresenter constructor(activity: UserChangePhoneActivity,
                                           val iview: IUserChangePhoneView) :
        BasePresenter<UserChangePhoneActivity, IUserChangePhoneView>(activity, iview) {


    fun updatePhone(phone: String, code: String, password: String) {
        val builder = DataVerification.Builder(iview)
        // Phone and code are required here; the password uses a separate builder below because it
        // must be skipped when blank.
        if (builder
                        .phone(phone)
                        .code(code).verification) {
            // The password is optional; only validate it when one was entered
            if (!password.isBlank() && !DataVerification.Builder(iview).password(password).verification) {
                return
            }
            // A blank password is sent as an empty string, any other as its MD5 digest.
            HttpRxObservable.getObservable(ApiUtils.loginApi.updatePhone(phone, code, if (!password.isBlank()) MD5Util.md5(password) else ""), activity)
                    ?.subscribe(object : HttpRxObserver<HttpResponse<Any>>("updatePhoneApi", iview, true) {
                        override fun onSuccess(response: HttpResponse<Any>) {
                            // If no user is cached, getUser yields null and the local update is
                            // skipped, yet the view is still told of success.
                            SharePreferencesUtil.getUser()?.apply {
                                this.phone = phone
                                SharePreferencesUtil.setUser(this)
                            }
                            iview.updatePhoneSuccess(phone)
                        }
                    })
        }
    }
}
