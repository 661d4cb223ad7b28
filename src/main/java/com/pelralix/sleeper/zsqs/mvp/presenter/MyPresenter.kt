/*
 * Loads the current user's profile for the fragment and reports to IMyView: the UserEntity on
 * success, or a bare userInfoError call after the base observer's own error handling.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.exception.ApiException
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.entity.UserEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.fragment.main.MyFragment
import com.pelralix.sleeper.zsqs.mvp.iview.IMyView

class MyPresenter(val fragment: MyFragment, val iview: IMyView) : BasePresenter<MyFragment, IMyView>(fragment, iview) {
    
    fun userInfo() {
        val o = object : HttpRxObserver<HttpResponse<UserEntity>>("userInfoApi", iview) {
            override fun onSuccess(response: HttpResponse<UserEntity>) {
                iview.userInfoSuccess(response.result)
            }
            
            override fun onError(e: ApiException) {
                // super.onError runs first, then the view is notified without the exception.
                super.onError(e)
                iview.userInfoError()
            }
        }
        HttpRxObservable.getObservable(ApiUtils.loginApi.userInfo(), activity).subscribe(o)
    }
    
}
