/*
 * Checks the investment-join form with DataVerification and sends the join request through
 * ApiUtils.courseApi only when every check passes. On success it calls the view's join().
 * Validation and the request both run inside join(), and nothing is kept between calls.
 */
package com.pelralix.sleeper.secondexpect.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.secondexpect.activity.JoinInvestmentActivity
import com.pelralix.sleeper.secondexpect.presenter.iview.IJoinInvestmentView
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.util.DataVerification

class JoinInvestmentPresenter(activity: JoinInvestmentActivity, val iview: IJoinInvestmentView) : BasePresenter<JoinInvestmentActivity, IJoinInvestmentView>(activity, iview) {

    fun join(money: String, name: String, phone: String, addr: String, type: String,remark:String) {
        // The checks run in the order written, and the request is built only when verification is
        // true. Money is not in this chain, so it is passed on unchecked.
        if (DataVerification.Builder(iview).checkBlank(name, "园所/机构负责人必填")
                        .checkBlank(remark, "园所/机构简称")
                        .phone(phone)
                        .checkBlank(addr, "地址（省市）必选")
                        .checkBlank(type, "加盟分类必选")
                        .verification) {
            val o = object : HttpRxObserver<HttpResponse<Any>>("forgetPasswordApi", iview, true) {
                override fun onSuccess(t: HttpResponse<Any>) {
                    iview.join()
                }
            }
            // The API receives the arguments in a different order from join's own parameters, so
            // changing either list must keep this mapping.
            HttpRxObservable.getObservable(ApiUtils.courseApi.join(money, addr, type, name, phone,remark), activity).subscribe(o)
        }
    }
}
