/*
 * Loads the current user's purchase records for one module and hands the list to the view. The
 * user id is read from SharePreferencesUtil on each call, and modularId chooses which of three
 * record endpoints is queried.
 */
package com.pelralix.sleeper.secondexpect.presenter.iview

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.secondexpect.activity.CoursePurchaseRecordsActivity
import com.pelralix.sleeper.secondexpect.entity.RecordsEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils

class CoursePurchaseRecordsActivityPresenter(activity: CoursePurchaseRecordsActivity, val iview: ICoursePurchaseRecordsActivityView) : BasePresenter<CoursePurchaseRecordsActivity, ICoursePurchaseRecordsActivityView>(activity, iview) {

    fun courseRecords(modularId: Int) {
        val o = object : HttpRxObserver<HttpResponse<List<RecordsEntity>>>("forgetPasswordApi", iview, false) {
            override fun onSuccess(t: HttpResponse<List<RecordsEntity>>) {
                // t.result goes straight to records(), which takes a non-null list.
                iview.records(t.result)
            }
        }
        // modularId 2 selects dakaxiuRecords and 4 selects offlineRecords. Any other value, such
        // as 1 or 3, falls through to teacherRecords, so an unknown id still fetches teacher
        // records.
        HttpRxObservable.getObservable(if (modularId == 2) ApiUtils.courseApi.dakaxiuRecords(SharePreferencesUtil.getUid())
        else if (modularId == 4)
            ApiUtils.courseApi.offlineRecords(SharePreferencesUtil.getUid()) else ApiUtils.courseApi.teacherRecords(SharePreferencesUtil.getUid()), activity).subscribe(o)
    }
}
