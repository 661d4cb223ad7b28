/*
 * Loads categories and runs course searches for a search screen, choosing endpoints by modularId.
 * getCate fills the category list. courseSearch fetches one page of results, while
 * courseCategorySearch fetches an unpaged list by category and keyword. Both searches report to
 * the same callbacks, courseSearchSuccess and courseSearchError. As a result, the view receives
 * either a PageEntity or a plain List through the same method name.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.exception.ApiException
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.entity.CategoryEntity
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.course.CourseSearchActivity
import com.pelralix.sleeper.zsqs.mvp.iview.ICourseSearchView

class CourseSearchPresenter(activity: CourseSearchActivity, val iview: ICourseSearchView) : BasePresenter<CourseSearchActivity, ICourseSearchView>(activity, iview) {
    fun getCate(modularId: Int) {
        // modularId picks the category endpoint: 2 calls getdakaxiuCategory, 4 calls getCategory,
        // and any other value, such as 1 or 3, calls getCate. The id itself is passed to whichever
        // endpoint is chosen.
        HttpRxObservable.getObservable(if (modularId == 2) ApiUtils.courseApi.getdakaxiuCategory(modularId)  else if (modularId == 4) ApiUtils.courseApi.getCategory(modularId) else ApiUtils.courseApi.getCate(modularId), activity).subscribe(object : HttpRxObserver<HttpResponse<List<CategoryEntity>>>("getCateApi", iview, false) {
            override fun onSuccess(response: HttpResponse<List<CategoryEntity>>) {
                iview.getCateSuccess(response.result)
            }
        })
    }

    /**
     * categoryId and isFree may be null. page is passed straight to the API, and the result comes
     * back wrapped in a PageEntity.
     */
    fun courseSearch(categoryId: Int?, keyword: String, modularId: Int, isFree: String?, page: Int) {
        HttpRxObservable.getObservable(ApiUtils.courseApi.courseSearch(categoryId, keyword, modularId, isFree, page), activity).subscribe(object : HttpRxObserver<HttpResponse<PageEntity<CourseEntity>>>("courseSearchApi", iview, false) {
            override fun onSuccess(response: HttpResponse<PageEntity<CourseEntity>>) {
                iview.courseSearchSuccess(response.result)
            }

            override fun onError(e: ApiException) {
                // super.onError runs first so the base observer still handles the failure, and
                // only then is the view told through its own callback.
                super.onError(e)
                iview.courseSearchError()
            }
        })
    }

    fun courseCategorySearch(modularId: Int, categoryId: Int?, keyword: String) {
        // Here only modularId 2 switches endpoint, to dakaxiuCategorySearch, and every other value
        // uses courseCategorySearch. modularId itself is not sent to either endpoint.
        HttpRxObservable.getObservable(if (modularId == 2) ApiUtils.courseApi.dakaxiuCategorySearch(categoryId, keyword) else ApiUtils.courseApi.courseCategorySearch(categoryId, keyword), activity).subscribe(object : HttpRxObserver<HttpResponse<List<CourseEntity>>>("courseSearchApi", iview, false) {
            override fun onSuccess(response: HttpResponse<List<CourseEntity>>) {
                iview.courseSearchSuccess(response.result)
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                iview.courseSearchError()
            }
        })
    }
}
