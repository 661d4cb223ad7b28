/*
 * Checks the offline-course sign-up form and submits it, then tells the view through onAdd once
 * the server reports success.
 */
package com.pelralix.sleeper.secondexpect.presenter.iview

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.secondexpect.activity.OfflineAddActivity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.util.DataVerification

class OfflineAddActivityPresenter(activity: OfflineAddActivity, val iview: IOfflineAddActivityView) : BasePresenter<OfflineAddActivity, IOfflineAddActivityView>(activity, iview) {

    fun add(courseId: Int, name: String, phone: String, addr: String, remark: String) {
        // The request is built only when verification is true: name and address non-blank and
        // phone passing the phone check.
        if (DataVerification.Builder(iview).checkBlank(name, "姓名必填").phone(phone).checkBlank(addr, "地址（省市区+详细）必填").verification) {
            val observer = object : HttpRxObserver<HttpResponse<Any>>("forgetPasswordApi", iview, true) {
                override fun onSuccess(data: HttpResponse<Any>) {
                    iview.onAdd()
                }
            }
            // courseId goes out as a string, for example 12 becomes "12", together with the user
            // id read from preferences.
            HttpRxObservable.getObservable(ApiUtils.courseApi.add(SharePreferencesUtil.getUid(), "" + courseId, addr, name, phone, remark), getActivity()).subscribe(observer)
        }
    }

}
