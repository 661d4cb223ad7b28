/*
 * Requests one course's details by id for the offline detail screen and hands the CourseEntity
 * from a successful reply to IOfflineDetailView.offlineDetailSuccess; failures get only the
 * observer's own handling.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.offline.OfflineDetailActivity
import com.pelralix.sleeper.zsqs.mvp.iview.IOfflineDetailView

class OfflineDetailPresenter(activity: OfflineDetailActivity, val iview: IOfflineDetailView) : BasePresenter<OfflineDetailActivity, IOfflineDetailView>(activity, iview) {
    
    fun offlineDetail(id: Int) {
        
        // The flags are passed by position here, false then true, rather than by the showLoading
        // name used elsewhere.
        val o = object : HttpRxObserver<HttpResponse<CourseEntity>>("offlineDetailApi", iview, false, true) {
            override fun onSuccess(response: HttpResponse<CourseEntity>) {
                iview.offlineDetailSuccess(response.result)
            }
        }
        
        HttpRxObservable.getObservable(ApiUtils.courseApi.offlineDetail(id), activity)
                .subscribe(o)
    }
}
