/*
 * Fetches the child-level data for the agent user screen in one request with no parameters and
 * passes it to the view. On success the response result is forwarded. On failure the base observer
 * handles the ApiException before the view's parameterless error callback is called.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.exception.ApiException
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.entity.ChildLevelEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.agent.AgentUserActivity
import com.pelralix.sleeper.zsqs.mvp.iview.IAgentUserView

class AgentUserPresenter(activity: AgentUserActivity, val iview: IAgentUserView)
    : BasePresenter<AgentUserActivity, IAgentUserView>(activity, iview) {

    /**
     * 获取子级信息
     */
    fun getLevel() {
        HttpRxObservable.getObservable(ApiUtils.mainApi.getLevel(), activity)
                .subscribe(object : HttpRxObserver<HttpResponse<ChildLevelEntity>>("getLevelApi", iview, false) {
                    override fun onSuccess(response: HttpResponse<ChildLevelEntity>) {
                        // The result is forwarded unchanged, and no field is inspected here.
                        iview.getLevelSuccess(response.result)
                    }

                    override fun onError(e: ApiException) {
                        // Keep the super call first so the shared error handling always runs
                        // before the view-specific callback.
                        super.onError(e)
                        iview.getLevelError()
                    }
                })
    }
}
