/*
 * Fetches the details of one purchase record and passes the resulting RecordsEntity to the view's
 * onInfo().
 */
package com.pelralix.sleeper.secondexpect.presenter.iview

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.secondexpect.activity.CourseRecordsDetailActivity
import com.pelralix.sleeper.secondexpect.entity.RecordsEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils

class CourseRecordsDetailActivityPresenter(activity: CourseRecordsDetailActivity, val iview: ICourseRecordsDetailActivityView) : BasePresenter<CourseRecordsDetailActivity, ICourseRecordsDetailActivityView>(activity, iview) {

    fun courseRecordsInfo(modularId: Int, courseId: String, id: String) {
        val o = object : HttpRxObserver<HttpResponse<RecordsEntity>>("forgetPasswordApi", iview, false) {
            override fun onSuccess(t: HttpResponse<RecordsEntity>) {
                iview.onInfo(t.result)
            }
        }
        // For modularId 4, offlineRecordsInfo receives only id and courseId is ignored. Any other
        // value, such as 2, calls teacherRecordsInfo with both courseId and id.
        HttpRxObservable.getObservable(if (modularId == 4) ApiUtils.courseApi.offlineRecordsInfo(id) else ApiUtils.courseApi.teacherRecordsInfo(courseId, id), activity).subscribe(o)
    }
}
