/*
 * Fetches the withdrawal records and passes them to the withdrawal detail view. getList takes no
 * arguments, so every call asks getWithdrawalList for the same list with no paging. Success hands
 * the result to getListSuccess. Errors go through the base observer's handling and then
 * getListFinish.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.exception.ApiException
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.entity.WithdrawalEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.agent.DetailedWithdrawalActivity
import com.pelralix.sleeper.zsqs.mvp.iview.IDetailedWithdrawalView

/**
 * 提现明细层
 *
 */
class DetailedWithdrawalPresenter(
        val iview: IDetailedWithdrawalView,
        activity: DetailedWithdrawalActivity
) : BasePresenter<DetailedWithdrawalActivity, IDetailedWithdrawalView>(activity, iview) {

    fun getList() {
        val withdrawalListApi = object : HttpRxObserver<HttpResponse<List<WithdrawalEntity>>>("withdrawalListApi", iview, false) {
            override fun onSuccess(response: HttpResponse<List<WithdrawalEntity>>) {
                iview.getListSuccess(response.result)
            }

            // getListFinish is called only here, so a successful request never triggers it.
            override fun onError(e: ApiException) {
                super.onError(e)
                iview.getListFinish()
            }
        }
        // activity is the value handed to BasePresenter and is passed to getObservable together
        // with the call.
        HttpRxObservable.getObservable(ApiUtils.courseApi.getWithdrawalList(), activity)
                .subscribe(withdrawalListApi)
    }
}
