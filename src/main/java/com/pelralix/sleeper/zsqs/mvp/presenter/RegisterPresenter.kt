/*
 * Checks and submits a new account for the register screen: phone, code and password pass
 * DataVerification first, then the register request is sent. Once it succeeds,
 * IRegisterView.registerSuccess is called with no data.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.mts.utils.MD5Util
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.login.RegisterActivity
import com.pelralix.sleeper.zsqs.mvp.iview.IRegisterView
import com.pelralix.sleeper.zsqs.util.DataVerification

class RegisterPresenter(activity: RegisterActivity, val iview:IRegisterView) : BasePresenter<RegisterActivity, IRegisterView>(activity, iview) {
    fun register(phone: String, code: String, password: String) {
        if (!DataVerification.Builder(iview)
                        .phone(phone)
                        .code(code)
                        .password(password)
                        .verification){
            // Any failed check returns before an observer or request is made, and no loading is
            // shown.
            return
        }

        val o = object : HttpRxObserver<HttpResponse<Any>>("registerApi", iview,true) {
            override fun onSuccess(response: HttpResponse<Any>) {
                iview.registerSuccess()
            }
        }

        // The code goes as typed and the password as MD5Util.md5(password), the same way login
        // sends it.
        HttpRxObservable.getObservable(ApiUtils.loginApi.register(phone, code, MD5Util.md5(password)), activity)
                .subscribe(o)

    }
}
