/*
 * Loads one page of lecturers for the lecturer screen. lecturerList sends the given page number
 * together with a fixed 50 to lecturerList and passes the returned PageEntity to
 * lecturerListSuccess. On failure the base observer handles the error first, and then
 * lecturerListError lets the view react.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.exception.ApiException
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.entity.LecturerEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.LecturerActivity
import com.pelralix.sleeper.zsqs.mvp.iview.ILecturerView

/**
 * 导师层
 *
 */
class LecturerPresenter(activity: LecturerActivity, val iview: ILecturerView) : BasePresenter<LecturerActivity, ILecturerView>(activity, iview) {

    fun lecturerList(page: Int) {
        val lecturerListApi = object : HttpRxObserver<HttpResponse<PageEntity<LecturerEntity>>>("lecturerListApi", iview, false) {
            override fun onSuccess(response: HttpResponse<PageEntity<LecturerEntity>>) {
                iview.lecturerListSuccess(response.result)
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                iview.lecturerListError()
            }
        }
        // For example, page 3 sends (3, 50). The caller chooses the page number and this method
        // keeps no paging state; the second argument is 50 for every page.
        HttpRxObservable.getObservable(ApiUtils.mainApi.lecturerList(page, 50), activity)
                .subscribe(lecturerListApi)
    }
}
