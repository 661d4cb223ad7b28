/*
 * Loads the courses of one module and hands them to the curriculum view. init builds an observer
 * and picks one of three course endpoints by comparing the module id. It then subscribes the
 * observer to that call through getObservable together with the fragment. A success passes the
 * result to initSuccess. A failure runs the base observer's error handling and then initFinish.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BaseFragment
import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.exception.ApiException
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.entity.IndexEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.iview.ICurriculumView

/**
 * 课程层
 *
 */
class CurriculumPresenter(val fragment: BaseFragment, val iview: ICurriculumView) : BasePresenter<BaseFragment, ICurriculumView>(fragment, iview) {

    /**
     * 按模块加载课程
     */
    fun init(modularId: String) {
        val indexShowApi = object : HttpRxObserver<HttpResponse<IndexEntity>>("indexShowApi", iview, false) {
            override fun onSuccess(response: HttpResponse<IndexEntity>) {
                iview.initSuccess(response.result)
            }

            // initFinish is reached only on failure, so a successful load ends with initSuccess
            // alone.
            override fun onError(e: ApiException) {
                super.onError(e)
                iview.initFinish()
            }
        }
        // 线下课程
        HttpRxObservable.getObservable(if ("4" == modularId) {
            ApiUtils.courseApi.offlineCourse(modularId)
        } else if ("2" == modularId) {
            ApiUtils.courseApi.dakaxiuCourse(modularId)
        } else {
            ApiUtils.courseApi.show(modularId)
        }, fragment)
            .subscribe(indexShowApi)
    }
}
