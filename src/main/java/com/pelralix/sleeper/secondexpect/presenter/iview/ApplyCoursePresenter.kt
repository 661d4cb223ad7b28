/*
 * Checks a course application form and, only when every check passes, submits it through
 * ApiUtils.courseApi.apply. On success it calls the view's apply().
 */
package com.pelralix.sleeper.secondexpect.presenter.iview

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.secondexpect.activity.ApplyCourseActivity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.util.DataVerification

class ApplyCoursePresenter(activity: ApplyCourseActivity, val iview: IApplyCourseView) : BasePresenter<ApplyCourseActivity, IApplyCourseView>(activity, iview) {

    fun apply(name: String, phone: String, address: String, num: String, course: String, price: String, time: String, remark: String) {
        // Price is not in this chain, so an empty price still reaches the request. Every other
        // field must pass its check before anything is sent.
        if (DataVerification.Builder(iview).checkBlank(name, "园所/机构负责人必填")
                        .checkBlank(remark, "园所/机构简称必填")
                        .phone(phone)
                        .checkBlank(address, "地址（省市）必选")
                        .checkBlank(num, "预估听讲座人数必填")
                        .checkBlank(course, "课程必填")
                        .checkBlank(time, "时间必选")
                        .verification) {
            val o = object : HttpRxObserver<HttpResponse<Any>>("forgetPasswordApi", iview, true) {
                override fun onSuccess(t: HttpResponse<Any>) {
                    iview.apply()
                }
            }
            // Parameters go to the API in the order they arrive, so apply's signature and this
            // call must change together.
            HttpRxObservable.getObservable(ApiUtils.courseApi.apply(name, phone, address, num, course, price, time, remark), activity).subscribe(o)
        }
    }

}
