/*
 * Fetches the coupon list and answers the coupon screen through one success callback. That
 * callback gets the server result on success, or an empty list once a failure has passed through
 * the base error handling.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.exception.ApiException
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.entity.CouponEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.CouponListActivity
import com.pelralix.sleeper.zsqs.mvp.iview.ICouponListView

class CouponListPresenter(activity: CouponListActivity, view: ICouponListView)
    : BasePresenter<CouponListActivity, ICouponListView>(activity, view) {

    /**
     * 优惠券列表
     */
    fun couponList() {
        HttpRxObservable.getObservable(ApiUtils.mainApi.couponList(), activity)
                .subscribe(object : HttpRxObserver<HttpResponse<List<CouponEntity>>>("couponListApi", view!!, false) {
                    override fun onSuccess(response: HttpResponse<List<CouponEntity>>) {
                        view?.couponListSuccess(response.result)
                    }

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        // Failure reuses the success callback with an empty list, so the view
                        // shows no coupons and gets no separate error state.
                        view?.couponListSuccess(arrayListOf())
                    }
                })
    }
}
