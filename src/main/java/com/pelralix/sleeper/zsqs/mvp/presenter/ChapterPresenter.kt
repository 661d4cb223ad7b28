/*
 * Requests a chapter by id and passes it to the chapter screen, or redirects to payment on certain
 * error codes. On failure the base observer handles the error first. Codes 301 to 303 then close
 * the loading indicator, open CoursePayActivity with a module id taken from the code, and finish
 * the current activity.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.exception.ApiException
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.entity.ChapterEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.course.ChapterActivity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CoursePayActivity
import com.pelralix.sleeper.zsqs.mvp.iview.IChapterView

class ChapterPresenter(activity: ChapterActivity, val iview: IChapterView)
    : BasePresenter<ChapterActivity, IChapterView>(activity, iview) {

    /**
     * 初始化章节
     */
    fun initChapter(chapterId: Int) {
        HttpRxObservable.getObservable(ApiUtils.courseApi.initChapter(chapterId), activity)
                .subscribe(object : HttpRxObserver<HttpResponse<ChapterEntity>>("initChapterApi", iview, false, true) {
                    override fun onSuccess(response: HttpResponse<ChapterEntity>) {
                        iview.initChapterSuccess(response.result)
                    }

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        // Codes 301..303 mean the module (code - 300) has not been purchased yet
                        if (e.code in 301..303) {
                            // Each activity call uses a safe call, so each step is skipped if the
                            // reference is null. Loading is closed before leaving the screen.
                            activity?.closeLoading()
                            // Example: code 302 gives modularId 2. Codes outside 301..303 get only
                            // the base handling and stay on this screen.
                            activity?.goActivity(CoursePayActivity::class.java, mapOf("modularId" to e.code - 300))
                            activity?.finish()
                        }
                    }
                })
    }
}
