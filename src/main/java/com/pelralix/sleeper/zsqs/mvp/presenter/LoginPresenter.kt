/*
 * Drives the login screen's two sign-in paths: a phone and password login that is checked locally
 * before any request, and a login from externally supplied user id, name, icon and type. Each path
 * shows loading on ILoginView, builds a one-off HttpRxObserver and subscribes it to the request
 * wrapped by HttpRxObservable with the host activity. A successful reply's UserEntity goes to
 * ILoginView.loginSuccess.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.mts.utils.MD5Util
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.UserEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.login.LoginActivity
import com.pelralix.sleeper.zsqs.mvp.iview.ILoginView
import com.pelralix.sleeper.zsqs.util.DataVerification

class LoginPresenter(activity: LoginActivity, val iview: ILoginView) : BasePresenter<LoginActivity, ILoginView>(activity, iview) {
    
    fun login(phone: String, password: String) {
        
        //判断非空
        if (!DataVerification.Builder(iview)
                        .phone(phone)
                        .checkBlank(password, R.string.pwd_empty)
                        .verification) {
            // A failed check stops here, so no loading state is shown and no request is sent.
            return
        }
        
        iview.showLoading()
        
        val o = object : HttpRxObserver<HttpResponse<UserEntity>>("loginApi", iview, showLoading = true) {
            override fun onSuccess(response: HttpResponse<UserEntity>) {
                iview.loginSuccess(response.result)
            }
        }
        
        // The password is sent as MD5Util.md5(password), not as typed, while the phone goes
        // unchanged.
        HttpRxObservable.getObservable(ApiUtils.loginApi.login(phone, MD5Util.md5(password)), activity)
                .subscribe(o)
        
    }
    
    /**
     * Unlike login, this runs no local checks, so null id, name or icon values reach the API as
     * given.
     */
    fun loginOther(userId: String?, userName: String?, userIcon: String?, type: Int) {
        
        iview.showLoading()
        
        val o = object : HttpRxObserver<HttpResponse<UserEntity>>("loginOtherApi", iview, showLoading = true) {
            override fun onSuccess(response: HttpResponse<UserEntity>) {
                iview.loginSuccess(response.result)
            }
        }
        
        HttpRxObservable.getObservable(ApiUtils.loginApi.loginOther(userId, userName, userIcon, type), activity)
                .subscribe(o)
    }
}
