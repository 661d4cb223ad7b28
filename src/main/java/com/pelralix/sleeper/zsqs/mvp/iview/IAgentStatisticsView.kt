/*
 * Declares how a view receives a page of BillEntity results, or a failure signal that carries no
 * error detail.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.zsqs.entity.BillEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity

interface IAgentStatisticsView : IBaseView {
    fun agentStatisticsPageSuccess(result: PageEntity<BillEntity>)
    fun agentStatisticsPageError()
}
