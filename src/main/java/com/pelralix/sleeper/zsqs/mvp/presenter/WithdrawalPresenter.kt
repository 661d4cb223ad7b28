/*
 * Validates a withdrawal request and, only if the check chain passes, submits it together with the
 * UID from ContentValue and reports success to the view. The request is bound to the activity's
 * lifecycle, and the view serves both the validator and the observer.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.ContentValue
import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.agent.WithdrawalActivity
import com.pelralix.sleeper.zsqs.mvp.iview.IWithdrawalView
import com.pelralix.sleeper.zsqs.util.DataVerification

class WithdrawalPresenter constructor(activity: WithdrawalActivity
                                      , val iview: IWithdrawalView) :
        BasePresenter<WithdrawalActivity, IWithdrawalView>(activity, iview) {


    fun withdrawal(name: String, idCard: String, phone: String, bankCard: String, money: String, bankName: String) {
        val builder = DataVerification.Builder(iview)
        // Checks cover name (non-blank), ID card number, phone format, bank card length against
        // 15, and money (non-blank only, so any non-empty text passes here); bankName is forwarded
        // as given.
        if (builder.checkBlank(name, "姓名必填")
                        .isIdNum(idCard)
                        .phone(phone)
                        .checkLength(bankCard, 15, "银行卡错误")
                        .checkBlank(money, "金额错误")
                        .verification) {
            HttpRxObservable.getObservable(ApiUtils.mainApi.withdrawal(name, idCard, phone, bankCard, money, ContentValue.UID, bankName), activity)
                    ?.subscribe(object : HttpRxObserver<HttpResponse<Any>>("withdrawalApi", iview, true) {
                        override fun onSuccess(response: HttpResponse<Any>) {
                            iview.withdrawalSuccess()
                        }
                    })
        }
    }
}
