/*
 * Loads the chapter list for one course and hands it to the view. initChapter builds the request
 * from ApiUtils.courseApi, binds it to the fragment through HttpRxObservable, and subscribes an
 * HttpRxObserver that forwards the result to the view.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.entity.ChapterListEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.fragment.course.CourseChapterFragment
import com.pelralix.sleeper.zsqs.mvp.iview.ICourseChapterView

/**
 * CourseChapterPresenter,持有fragment和view引用
 */

class CourseChapterPresenter(val fragment: CourseChapterFragment, val iview: ICourseChapterView) : BasePresenter<CourseChapterFragment, ICourseChapterView>(fragment, iview) {
    fun initChapter(courseId: String) {
        HttpRxObservable.getObservable(ApiUtils.courseApi.courseList(courseId), fragment).subscribe(object : HttpRxObserver<HttpResponse<ChapterListEntity>>("initChapterApi", iview, false) {
            override fun onSuccess(response: HttpResponse<ChapterListEntity>) {
                // Only success is handled here. A failed request falls to HttpRxObserver's own
                // onError, since it is not overridden.
                iview.initChapterSuccess(response.result)
            }
        })
    }
}
