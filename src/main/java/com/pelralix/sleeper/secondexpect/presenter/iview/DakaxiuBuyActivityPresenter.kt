/*
 * Drives the purchase screen. buy() requests a payment entity for a course, and
 * checkInvitationCode() looks up the user who owns an invitation code. Each call builds its own
 * observer, so the two requests are independent and both report back through the view.
 */
package com.pelralix.sleeper.secondexpect.presenter.iview

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.secondexpect.activity.DakaxiuBuyActivity
import com.pelralix.sleeper.secondexpect.adapter.PayEntity
import com.pelralix.sleeper.zsqs.entity.UserEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils

class DakaxiuBuyActivityPresenter(activity: DakaxiuBuyActivity, val iview: IDakaxiuBuyActivityView) : BasePresenter<DakaxiuBuyActivity, IDakaxiuBuyActivityView>(activity, iview) {

    fun buy(payType: String, cid: String, courseId: String, type: String, code: String?) {
        val o = object : HttpRxObserver<HttpResponse<PayEntity>>("courseDetailApi", iview, true) {
            override fun onSuccess(t: HttpResponse<PayEntity>) {
                iview.buy(t.result)
            }
        }
        // The user id is read from SharePreferencesUtil when buy runs. The nullable code is
        // forwarded unchanged.
        HttpRxObservable.getObservable(ApiUtils.courseApi.dakaxiuBuy(courseId, payType, type, SharePreferencesUtil.getUid(), code), activity).subscribe(o)
    }

    fun checkInvitationCode(invitationCode: String) {
        val o = object : HttpRxObserver<HttpResponse<List<UserEntity>>>("checkInvitationCodeApi", iview, false) {
            override fun onSuccess(t: HttpResponse<List<UserEntity>>) {
                // An empty result reports null to the view. Otherwise only the first user is used
                // and any further entries are ignored.
                if (!t.result.isEmpty()) {
                    // Writes the entered code onto the returned user so the view receives both
                    // together. For example, checking code X yields the first matching user with
                    // invitationCode set to X.
                    t.result[0].invitationCode = invitationCode
                    iview.checkInvitationCodeSuccess(t.result[0])
                } else
                    iview.checkInvitationCodeSuccess(null)
            }
        }
        HttpRxObservable.getObservable(ApiUtils.courseApi.checkInvitationCode(invitationCode), activity).subscribe(o)
    }

}
