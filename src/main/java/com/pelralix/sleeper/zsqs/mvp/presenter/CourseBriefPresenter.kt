/*
 * Loads course detail for the course brief fragment, sending the course id together with
 * ContentValue.UID, and hands the CourseEntity to the view. This presenter is bound to a fragment,
 * which is passed to HttpRxObservable where the others pass an activity.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.ContentValue
import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.fragment.course.CourseBriefFragment
import com.pelralix.sleeper.zsqs.mvp.iview.ICourseBriefView

class CourseBriefPresenter(val fragment: CourseBriefFragment, val iview: ICourseBriefView)
    : BasePresenter<CourseBriefFragment, ICourseBriefView>(fragment, iview) {

    /**
     * 初始化数据
     */
    fun initData(id: String) {
        HttpRxObservable.getObservable(ApiUtils.courseApi.detail(id, ContentValue.UID), fragment)
                .subscribe(object : HttpRxObserver<HttpResponse<CourseEntity>>("courseDetailApi", iview, false) {
                    override fun onSuccess(response: HttpResponse<CourseEntity>) {
                        iview.initSuccess(response.result)
                    }
                })
    }
}
