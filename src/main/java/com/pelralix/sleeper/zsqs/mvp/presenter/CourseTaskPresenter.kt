/*
 * Sends task progress for a chapter: addIntegral passes the chapter id and a count to
 * ApiUtils.courseApi, with the request bound to the activity by HttpRxObservable.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.course.CourseTaskActivity
import com.pelralix.sleeper.zsqs.mvp.iview.ICourseTaskView

class CourseTaskPresenter(activity: CourseTaskActivity, val iview: ICourseTaskView) : BasePresenter<CourseTaskActivity, ICourseTaskView>(activity, iview) {

    fun addIntegral(chapterId: Int, count: Int) {
        HttpRxObservable.getObservable(ApiUtils.courseApi.addIntegral(chapterId, count), activity).subscribe(object : HttpRxObserver<HttpResponse<Any>>("addIntegralApi", iview, true) {
            override fun onSuccess(response: HttpResponse<Any>) {
                // The response body is ignored, and the view is only told that the request
                // succeeded.
                iview.addIntegralSuccess()
            }
        })
    }
}
