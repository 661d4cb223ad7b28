/*
 * Sends the actions of a course screen to the server: addFab, adding or removing a collection
 * entry, and loading a course through dakaxiu. Every request is bound to the activity by
 * HttpRxObservable. Only success is forwarded to the view, and failures are left to
 * HttpRxObserver's own handling.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.course.CourseActivity
import com.pelralix.sleeper.zsqs.mvp.iview.ICourseView

class CoursePresenter(activity: CourseActivity, val iview: ICourseView) : BasePresenter<CourseActivity, ICourseView>(activity, iview) {
    fun addFab(courseId: Int) {
        HttpRxObservable.getObservable(ApiUtils.courseApi.addFab(courseId), activity).subscribe(object : HttpRxObserver<HttpResponse<Any>>("addFabApi", iview, true) {
            override fun onSuccess(response: HttpResponse<Any>) {
                iview.addFabSuccess()
            }
        })
    }

    fun addCol(courseId: Int) {
        HttpRxObservable.getObservable(ApiUtils.courseApi.addCol(courseId), activity).subscribe(object : HttpRxObserver<HttpResponse<Any>>("addColApi", iview, true) {
            override fun onSuccess(response: HttpResponse<Any>) {
                // addCol and delCol share one view callback and tell it the new state as a number:
                // 1 after adding and 0 after removing.
                iview.changeColSuccess(1)
            }
        })
    }

    fun delCol(courseId: Int) {
        HttpRxObservable.getObservable(ApiUtils.courseApi.delCol(courseId), activity).subscribe(object : HttpRxObserver<HttpResponse<Any>>("delColApi", iview, true) {
            override fun onSuccess(response: HttpResponse<Any>) {
                iview.changeColSuccess(0)
            }
        })
    }

    fun dakaxiu(id: String){
        // The user id is read from SharePreferencesUtil at call time, not taken from the caller.
        // This observer reuses the tag courseDetailApi.
        HttpRxObservable.getObservable(ApiUtils.courseApi.dakaxiuCourse(id, SharePreferencesUtil.getUid()), activity).subscribe(object : HttpRxObserver<HttpResponse<CourseEntity>>("courseDetailApi", iview, true) {
            override fun onSuccess(response: HttpResponse<CourseEntity>) {
                iview.dakaxiu(response.result)
            }
        })
    }
}
