/*
 * Checks that every field of a new store submission is filled in and, only when the chain passes,
 * posts all of them to the server and tells the view the store was added. Validation and
 * submission share the view: the verification builder is built from it and the observer reports
 * through it.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.agent.StoreActivity
import com.pelralix.sleeper.zsqs.mvp.iview.IStoreView
import com.pelralix.sleeper.zsqs.util.DataVerification

class StorePresenter constructor(activity: StoreActivity
                                 , val iview: IStoreView) :
        BasePresenter<StoreActivity, IStoreView>(activity, iview) {


    fun addStore(name: String, address: String, phone: String, identity: String, img: String, course: String, business: String, enterpriseImg: String, place: String) {
        val builder = DataVerification.Builder(iview)
        // Each of the nine arguments gets a blank check with its own message; phone is only
        // checked for blankness here, and the chain runs in its own order, with the two image
        // fields last.
        if (builder.checkBlank(name, "名称必填")
                        .checkBlank(address, "地址必填")
                        .checkBlank(phone, "电话必填")
                        .checkBlank(identity, "身份证必传").checkBlank(course,"课程必选").checkBlank(business,"商家类型必选").checkBlank(place,"省市区必选").checkBlank(enterpriseImg,"企业照片必填").checkBlank(img,"营业执照必填").verification) {
            HttpRxObservable.getObservable(ApiUtils.mainApi.addStore(name, address, phone, identity, img, course, business, enterpriseImg, place), activity)
                    ?.subscribe(object : HttpRxObserver<HttpResponse<Any>>("addStoreApi", iview, true) {
                        override fun onSuccess(response: HttpResponse<Any>) {
                            iview.addStoreSuccess()
                        }
                    })
        }
    }
}
