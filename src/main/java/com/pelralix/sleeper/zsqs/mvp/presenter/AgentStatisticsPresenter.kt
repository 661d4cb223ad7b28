/*
 * Loads one page of bill records for the agent statistics screen and hands the result to the view.
 * The request is wrapped by HttpRxObservable together with the activity. The anonymous
 * HttpRxObserver forwards the page entity on success, or calls the view's failure callback after
 * the base error handling has run.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.exception.ApiException
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.entity.BillEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.agent.AgentStatisticsActivity
import com.pelralix.sleeper.zsqs.mvp.iview.IAgentStatisticsView

class AgentStatisticsPresenter(activity: AgentStatisticsActivity, val iview: IAgentStatisticsView)
    : BasePresenter<AgentStatisticsActivity, IAgentStatisticsView>(activity, iview) {

    /**
     * 代理统计信息
     */
    fun agentStatisticsPage(page: Int) {
        // The page number goes straight to the bill list endpoint, with no range check here.
        HttpRxObservable.getObservable(ApiUtils.mainApi.billList(page), activity)
                .subscribe(object : HttpRxObserver<HttpResponse<PageEntity<BillEntity>>>("initChapterApi", iview, false) {
                    override fun onSuccess(response: HttpResponse<PageEntity<BillEntity>>) {
                        iview.agentStatisticsPageSuccess(response.result)
                    }

                    override fun onError(e: ApiException) {
                        // The base handler runs first. The view's error callback then fires with
                        // no error details, so it cannot tell failure causes apart.
                        super.onError(e)
                        iview.agentStatisticsPageError()
                    }
                })
    }
}
