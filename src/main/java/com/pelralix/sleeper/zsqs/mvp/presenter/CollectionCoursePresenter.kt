/*
 * Loads one page of collected courses and forwards it to the collection screen. The call is built
 * from the course API with the page number and wrapped with the activity by HttpRxObservable. The
 * observer sends a successful PageEntity of CourseEntity to the view, or calls the view's error
 * callback after the base error handling.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.exception.ApiException
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.course.CollectionCourseActivity
import com.pelralix.sleeper.zsqs.mvp.iview.ICollectionCourseView

class CollectionCoursePresenter(activity: CollectionCourseActivity, val iview: ICollectionCourseView)
    : BasePresenter<CollectionCourseActivity, ICollectionCourseView>(activity, iview) {

    /**
     * 课程收藏
     */
    fun courseCollection(page: Int) {
        HttpRxObservable.getObservable(ApiUtils.courseApi.collectionList(page), activity)
                .subscribe(object : HttpRxObserver<HttpResponse<PageEntity<CourseEntity>>>("courseCollectionApi", iview, false) {
                    override fun onSuccess(response: HttpResponse<PageEntity<CourseEntity>>) {
                        iview.courseCollectionSuccess(response.result)
                    }

                    override fun onError(e: ApiException) {
                        // Base handling runs before the view callback. That callback receives no
                        // error details, so the view cannot tell failure causes apart.
                        super.onError(e)
                        iview.courseCollectionError()
                    }
                })
    }
}
