/*
 * Loads share content from two endpoints and passes the returned string to the view. Both calls go
 * through the same lifecycle-bound observable, use the same observer tag and settings, and end in
 * the same view callback, so the view gets one kind of result whichever method ran.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.ShareActivity
import com.pelralix.sleeper.zsqs.mvp.iview.IShareView

class SharePresenter constructor(activity:ShareActivity
                                 ,val iview:IShareView)
    :BasePresenter<ShareActivity,IShareView>(activity,iview){


    fun getShare(){
        HttpRxObservable.getObservable(ApiUtils.mainApi.getShare(),activity)
                ?.subscribe(object :HttpRxObserver<HttpResponse<String>>("shareApi",iview,false,true){
                    override fun onSuccess(response: HttpResponse<String>) {
                        iview.getShareSuccess(response.result)
                    }
                })
    }

    /**
     * Differs from getShare only in the endpoint called; nothing is validated first, since neither
     * call takes arguments.
     */
    fun getShareDay(){
        HttpRxObservable.getObservable(ApiUtils.mainApi.getShareDay(),activity)
                ?.subscribe(object : HttpRxObserver<HttpResponse<String>>("shareApi",iview,false,true){
                    override fun onSuccess(response: HttpResponse<String>) {
                        iview.getShareSuccess(response.result)
                    }
                })
    }
}
