/*
 * Loads credit records one page at a time: getCreditList requests the given page through
 * ApiUtils.courseApi, bound to the activity. The resulting PageEntity is handed to the view.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.exception.ApiException
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.entity.CreditEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.credit.CreditActivity
import com.pelralix.sleeper.zsqs.mvp.iview.ICreditView

class CreditPresenter(activity: CreditActivity, val iview: ICreditView) : BasePresenter<CreditActivity, ICreditView>(activity, iview) {

    fun getCreditList(page: Int) {
        HttpRxObservable.getObservable(ApiUtils.courseApi.getCreditList(page), activity).subscribe(object : HttpRxObserver<HttpResponse<PageEntity<CreditEntity>>>("getCreditListApi", iview, false) {
            override fun onSuccess(response: HttpResponse<PageEntity<CreditEntity>>) {
                iview.getCreditListSuccess(response.result)
            }

            override fun onError(e: ApiException) {
                // The base onError runs before getCreditListError, so the view gets its own
                // failure callback in addition to the observer's common handling.
                super.onError(e)
                iview.getCreditListError()
            }
        })
    }
}
