/*
 * Fetches wallet data for the UID held in ContentValue and hands the parsed entity to the view.
 * The request is tied to the activity's lifecycle through the observable helper, and the response
 * is logged before the view sees it.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.google.gson.Gson
import com.pelralix.sleeper.mts.ContentValue
import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.zsqs.entity.AgentWalletEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.agent.UserAgentActivity
import com.pelralix.sleeper.zsqs.mvp.iview.IUserAgentView

class UserAgentPresenter constructor(activity: UserAgentActivity,
                                     val iview: IUserAgentView)
    : BasePresenter<UserAgentActivity, IUserAgentView>(activity, iview) {

    fun initAgent() {
        HttpRxObservable.getObservable(ApiUtils.mainApi.getWallet(ContentValue.UID), activity)
                ?.subscribe(object : HttpRxObserver<HttpResponse<AgentWalletEntity>>("initAgentApi", iview, false, true) {
                    override fun onSuccess(response: HttpResponse<AgentWalletEntity>) {
                        // The whole response wrapper, not only its result, is serialized with Gson
                        // and written through DataUtil.log.
                        DataUtil.log(Gson().toJson(response))
                        iview.initAgentApiSuccess(response.result)
                    }
                })
    }
}
