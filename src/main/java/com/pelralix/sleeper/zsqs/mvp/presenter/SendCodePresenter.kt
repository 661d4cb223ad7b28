/*
 * Checks a phone number and, only if it passes, asks the server to send a verification code, then
 * tells the view to start its countdown. The request is bound to the lifecycle provider given to
 * the base presenter, and the view is both the validator's target and the observer's.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.iview.ICodeView
import com.pelralix.sleeper.zsqs.util.DataVerification
import com.trello.rxlifecycle2.LifecycleProvider

class SendCodePresenter<E> constructor(activity: LifecycleProvider<E>
                                       , val iview: ICodeView) :
        BasePresenter<LifecycleProvider<E>, ICodeView>(activity, iview) {


    fun sendCode(phone: String, type: String) {
        val builder = DataVerification.Builder(iview)
        if (builder.phone(phone).verification) {
            HttpRxObservable.getObservable(ApiUtils.courseApi.sendCode(phone, type), activity)
                    ?.subscribe(object : HttpRxObserver<HttpResponse<Any>>("sendCodeApi" + type, iview, true) {
                        override fun onSuccess(response: HttpResponse<Any>) {
                            iview.startTime()
                        }
                    })
        }
    }
}
